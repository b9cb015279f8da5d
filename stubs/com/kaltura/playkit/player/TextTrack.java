// Stand-in for Kaltura PlayKit: a subtitle (text) track.
package com.kaltura.playkit.player;

public class TextTrack {
    private final String uniqueId;
    private final String label;

    public TextTrack(String uniqueId, String label) {
        this.uniqueId = uniqueId;
        this.label = label;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getLabel() {
        return label;
    }
}
