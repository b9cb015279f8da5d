// Stand-in for Kaltura PlayKit's OVP media provider. There is no Kaltura server here: given a session (KS), the
// entry id is resolved without network into an entry with one HLS source whose play-manifest URL is built from the
// session's server, partner id and entry id. The completion is delivered on the main looper.
package com.kaltura.playkit.providers.ovp;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.kaltura.netkit.utils.ResultElement;
import com.kaltura.netkit.utils.SessionProvider;
import com.kaltura.playkit.PKMediaEntry;
import com.kaltura.playkit.PKMediaFormat;
import com.kaltura.playkit.PKMediaSource;
import com.kaltura.playkit.providers.base.OnMediaLoadCompletion;

import java.util.Collections;

public class KalturaOvpMediaProvider {
    /** Length given to a resolved entry: the stand-in has no metadata service to ask (90 minutes, in ms). */
    public static final long ENTRY_DURATION_MS = 90 * 60 * 1000L;

    private SessionProvider sessionProvider;
    private String entryId;

    public KalturaOvpMediaProvider setSessionProvider(SessionProvider sessionProvider) {
        this.sessionProvider = sessionProvider;
        return this;
    }

    public KalturaOvpMediaProvider setEntryId(String entryId) {
        this.entryId = entryId;
        return this;
    }

    public void load(final OnMediaLoadCompletion completion) {
        final ResultElement<PKMediaEntry> result;
        if (sessionProvider == null || TextUtils.isEmpty(sessionProvider.baseUrl()) || TextUtils.isEmpty(entryId)) {
            result = new ResultElement<>(null, "missing session provider or entry id");
        } else if (TextUtils.isEmpty(sessionProvider.getSessionToken())) {
            // the entries are not public: without a session (KS) from the backend none is served
            result = new ResultElement<>(null, "no session (KS) for entry " + entryId);
        } else {
            String base = sessionProvider.baseUrl().replaceAll("/+$", "");
            int pid = sessionProvider.partnerId();
            PKMediaSource source = new PKMediaSource()
                    .setId(entryId + "_hls")
                    .setMediaFormat(PKMediaFormat.hls)
                    .setUrl(base + "/p/" + pid + "/sp/" + pid + "00/playManifest/entryId/" + entryId
                            + "/format/applehttp/protocol/https/a.m3u8");
            result = new ResultElement<>(new PKMediaEntry()
                    .setId(entryId)
                    .setDuration(ENTRY_DURATION_MS)
                    .setSources(Collections.singletonList(source)), null);
        }
        if (completion != null) {
            new Handler(Looper.getMainLooper()).post(() -> completion.onComplete(result));
        }
    }
}
