// Stand-in for Kaltura PlayKit: the tracks a prepared media offers (only text tracks are kept).
package com.kaltura.playkit.player;

import java.util.List;

public class PKTracks {
    private final List<TextTrack> textTracks;

    public PKTracks(List<TextTrack> textTracks) {
        this.textTracks = textTracks;
    }

    public List<TextTrack> getTextTracks() {
        return textTracks;
    }
}
