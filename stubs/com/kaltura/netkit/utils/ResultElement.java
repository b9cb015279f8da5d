// Stand-in for Kaltura PlayKit's networking kit (com.kaltura.netkit): a load result (null response when it failed).
package com.kaltura.netkit.utils;

public class ResultElement<T> {
    private final T response;

    public ResultElement(T response) {
        this.response = response;
    }

    public T getResponse() {
        return response;
    }
}
