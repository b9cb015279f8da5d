// Stand-in for Google Cast framework: a session with a receiver (none can connect here).
package com.google.android.gms.cast.framework;

public abstract class Session {

    public boolean isConnected() {
        return false;
    }

    public boolean isConnecting() {
        return false;
    }
}
