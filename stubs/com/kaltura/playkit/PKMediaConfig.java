// Stand-in for Kaltura PlayKit: what Player.prepare is given.
package com.kaltura.playkit;

public class PKMediaConfig {
    private PKMediaEntry mediaEntry;

    public PKMediaEntry getMediaEntry() {
        return mediaEntry;
    }

    public PKMediaConfig setMediaEntry(PKMediaEntry mediaEntry) {
        this.mediaEntry = mediaEntry;
        return this;
    }
}
