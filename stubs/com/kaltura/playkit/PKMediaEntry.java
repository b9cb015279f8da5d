// Stand-in for Kaltura PlayKit: a media entry (id, duration in ms, text tracks, sources).
package com.kaltura.playkit;

import com.kaltura.playkit.player.TextTrack;

import java.util.List;

/**
 * Keeps only id, duration, text tracks and sources; PlayKit's entry has more, such as a name.
 */
public class PKMediaEntry {
    private String id;
    private long duration;
    private List<TextTrack> textTracks;
    private List<PKMediaSource> sources;

    public String getId() {
        return id;
    }

    public PKMediaEntry setId(String id) {
        this.id = id;
        return this;
    }

    public long getDuration() {
        return duration;
    }

    public PKMediaEntry setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public List<TextTrack> getTextTracks() {
        return textTracks;
    }

    public PKMediaEntry setTextTracks(List<TextTrack> textTracks) {
        this.textTracks = textTracks;
        return this;
    }

    public List<PKMediaSource> getSources() {
        return sources;
    }

    public PKMediaEntry setSources(List<PKMediaSource> sources) {
        this.sources = sources;
        return this;
    }
}
