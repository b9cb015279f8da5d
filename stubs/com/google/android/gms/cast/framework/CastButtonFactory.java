// Stand-in for Google Cast framework: wires a MediaRouteButton to the Cast routes. The one route here is the
// receiver on this machine's network: a tap connects to it, a tap while connected ends the session.
package com.google.android.gms.cast.framework;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteButton;

public final class CastButtonFactory {
    private CastButtonFactory() {
    }

    public static void setUpMediaRouteButton(Context context, MediaRouteButton mediaRouteButton) {
        mediaRouteButton.setOnClickListener(v -> CastContext.getSharedInstance(context).getSessionManager().routeButtonTapped());
    }
}
