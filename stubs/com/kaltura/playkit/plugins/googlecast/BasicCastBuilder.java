// Stand-in for Kaltura PlayKit's googlecast plugin: builds the Cast MediaInfo for a Kaltura entry from what it was
// given (entry id as content id, the Kaltura settings as custom data for the receiver).
package com.kaltura.playkit.plugins.googlecast;

import com.google.android.gms.cast.MediaInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class BasicCastBuilder {

    public enum StreamType {VOD, LIVE}

    protected String ks, mwEmbedUrl, partnerId, uiConfId, mediaEntryId;
    protected StreamType streamType = StreamType.VOD;

    public BasicCastBuilder setKs(String ks) {
        this.ks = ks;
        return this;
    }

    public BasicCastBuilder setMwEmbedUrl(String mwEmbedUrl) {
        this.mwEmbedUrl = mwEmbedUrl;
        return this;
    }

    public BasicCastBuilder setPartnerId(String partnerId) {
        this.partnerId = partnerId;
        return this;
    }

    public BasicCastBuilder setUiConfId(String uiConfId) {
        this.uiConfId = uiConfId;
        return this;
    }

    public BasicCastBuilder setMediaEntryId(String mediaEntryId) {
        this.mediaEntryId = mediaEntryId;
        return this;
    }

    public BasicCastBuilder setStreamType(StreamType streamType) {
        this.streamType = streamType;
        return this;
    }

    public MediaInfo build() {
        JSONObject customData = new JSONObject();
        try {
            customData.put("ks", ks).put("mwEmbedUrl", mwEmbedUrl).put("partnerId", partnerId)
                    .put("uiConfId", uiConfId).put("entryId", mediaEntryId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new MediaInfo.Builder(mediaEntryId)
                .setStreamType(streamType == StreamType.LIVE ? MediaInfo.STREAM_TYPE_LIVE : MediaInfo.STREAM_TYPE_BUFFERED)
                .setContentType("application/x-mpegurl")
                .setCustomData(customData)
                .build();
    }
}
