// Stand-in for Kaltura PlayKit: one playable source of a media entry.
package com.kaltura.playkit;

public class PKMediaSource {
    private String id;
    private String url;
    private PKMediaFormat mediaFormat;

    public String getId() {
        return id;
    }

    public PKMediaSource setId(String id) {
        this.id = id;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public PKMediaSource setUrl(String url) {
        this.url = url;
        return this;
    }

    public PKMediaFormat getMediaFormat() {
        return mediaFormat;
    }

    public PKMediaSource setMediaFormat(PKMediaFormat mediaFormat) {
        this.mediaFormat = mediaFormat;
        return this;
    }
}
