// Stand-in for Kaltura PlayKit's networking kit (com.kaltura.netkit): the generic completion callback.
package com.kaltura.netkit.utils;

public interface OnCompletion<T> {
    void onComplete(T response);
}
