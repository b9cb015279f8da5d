// Stand-in for Kaltura PlayKit: a media entry (id, duration in ms, sources).
package com.kaltura.playkit;

import java.util.List;

public class PKMediaEntry {
    private String id;
    private long duration;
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

    public List<PKMediaSource> getSources() {
        return sources;
    }

    public PKMediaEntry setSources(List<PKMediaSource> sources) {
        this.sources = sources;
        return this;
    }
}
