// Stand-in for Google Cast framework's CastContext: holds the SessionManager. No cast state listener is ever added
// (the app only removes one), so removing one has nothing to do.
package com.google.android.gms.cast.framework;

import android.content.Context;

public class CastContext {
    private static CastContext instance;

    private final SessionManager sessionManager = new SessionManager();

    private CastContext() {
    }

    public static synchronized CastContext getSharedInstance(Context context) {
        if (instance == null) instance = new CastContext();
        return instance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public void removeCastStateListener(CastStateListener listener) {
    }
}
