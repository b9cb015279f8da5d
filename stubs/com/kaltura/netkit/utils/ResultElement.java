// Stand-in for Kaltura PlayKit's networking kit (com.kaltura.netkit): a load result, either a response or an error text.
package com.kaltura.netkit.utils;

public class ResultElement<T> {
    private final T response;
    private final String error;

    public ResultElement(T response, String error) {
        this.response = response;
        this.error = error;
    }

    public T getResponse() {
        return response;
    }

    public String getError() {
        return error;
    }

    public boolean isSuccess() {
        return error == null;
    }
}
