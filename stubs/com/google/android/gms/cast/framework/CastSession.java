// Stand-in for Google Cast framework: a session with a Cast receiver. There are no receivers here, so the
// SessionManager never creates one and no RemoteMediaClient is ever handed out.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastSession extends Session {

    CastSession() {
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return null;
    }
}
