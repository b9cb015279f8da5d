// Stand-in for Google Cast framework: a session with a receiver. It connects at once, so it is never connecting.
package com.google.android.gms.cast.framework;

public abstract class Session {
    boolean connected;

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return false;
    }
}
