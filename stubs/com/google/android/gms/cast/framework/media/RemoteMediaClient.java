// Stand-in for Google Cast framework: controls media on a connected receiver. Only a connected CastSession hands
// one out, and none connects here, so this is never reached.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaLoadRequestData;

public class RemoteMediaClient {

    public abstract static class Callback {
        public void onStatusUpdated() {
        }
    }

    RemoteMediaClient() {
    }

    public void registerCallback(Callback callback) {
    }

    public void unregisterCallback(Callback callback) {
    }

    public void load(MediaLoadRequestData request) {
    }
}
