// Stand-in for Google Cast framework: the session with the one receiver on this machine's network. A tap on the
// Cast button (see CastButtonFactory) starts a connected session with it, or ends the one that is running, and
// tells the registered listeners as the framework does.
package com.google.android.gms.cast.framework;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SessionManager {
    private final List<SessionManagerListener<CastSession>> listeners = new ArrayList<>();
    private CastSession current;

    SessionManager() {
    }

    public CastSession getCurrentCastSession() {
        return current;
    }

    @SuppressWarnings("unchecked")
    public <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        if (listener != null && !listeners.contains(listener)) listeners.add((SessionManagerListener<CastSession>) listener);
    }

    public <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class<T> sessionClass) {
        listeners.remove(listener);
    }

    /** A tap on the Cast button: connects to the receiver, or ends the session with it. */
    void routeButtonTapped() {
        if (current == null) {
            CastSession session = new CastSession();
            for (SessionManagerListener<CastSession> l : listeners) l.onSessionStarting(session);
            session.connected = true;
            current = session;
            String sessionId = UUID.randomUUID().toString();
            for (SessionManagerListener<CastSession> l : listeners) l.onSessionStarted(session, sessionId);
        } else {
            CastSession session = current;
            for (SessionManagerListener<CastSession> l : listeners) l.onSessionEnding(session);
            session.connected = false;
            current = null;
            for (SessionManagerListener<CastSession> l : listeners) l.onSessionEnded(session, 0);
        }
    }
}
