// Stand-in for Kaltura PlayKit's OVP media provider. There is no Kaltura server here: given a session (KS), the
// entry id is resolved without network from the catalogue in stubs/ (the film or extra with that Kaltura id gives
// the entry's length from its runtime and a text track for each of its subtitle languages) into an entry with one
// HLS source whose play-manifest URL is built from the session's server, partner id and entry id. The completion is
// delivered on the main looper.
package com.kaltura.playkit.providers.ovp;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.kaltura.netkit.utils.ResultElement;
import com.kaltura.netkit.utils.SessionProvider;
import com.kaltura.playkit.PKMediaEntry;
import com.kaltura.playkit.PKMediaSource;
import com.kaltura.playkit.player.TextTrack;
import com.kaltura.playkit.providers.base.OnMediaLoadCompletion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KalturaOvpMediaProvider {
    private static final String TAG = "KalturaOvpMediaProvider";
    /** The catalogue of the backend replacement, which holds the films and extras of every entry id. */
    private static final String CATALOGUE = "/com/jalvilia/backend/catalogue.json";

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
        PKMediaEntry entry = null;
        if (sessionProvider == null || TextUtils.isEmpty(sessionProvider.baseUrl()) || TextUtils.isEmpty(entryId)) {
            Log.w(TAG, "load: missing session provider or entry id");
        } else if (TextUtils.isEmpty(sessionProvider.getSessionToken())) {
            // the entries are not public: without a session (KS) from the backend none is served
            Log.w(TAG, "load: no session (KS) for entry " + entryId);
        } else {
            try {
                entry = resolve();
            } catch (IOException | JSONException e) {
                Log.w(TAG, "load: the catalogue could not be read", e);
            }
        }
        final ResultElement<PKMediaEntry> result = new ResultElement<>(entry);
        if (completion != null) {
            new Handler(Looper.getMainLooper()).post(() -> completion.onComplete(result));
        }
    }

    private PKMediaEntry resolve() throws IOException, JSONException {
        JSONObject media = media();
        if (media == null) {
            Log.w(TAG, "load: no film or extra has entry " + entryId);
            return null;
        }
        List<TextTrack> tracks = new ArrayList<>();
        for (String language : media.optString("subtitles").split(",")) {
            if (!language.trim().isEmpty()) tracks.add(new TextTrack(entryId + "_text" + tracks.size(), language.trim()));
        }
        String base = sessionProvider.baseUrl().replaceAll("/+$", "");
        int pid = sessionProvider.partnerId();
        PKMediaSource source = new PKMediaSource()
                .setId(entryId + "_hls")
                .setUrl(base + "/p/" + pid + "/sp/" + pid + "00/playManifest/entryId/" + entryId
                        + "/format/applehttp/protocol/https/a.m3u8");
        return new PKMediaEntry()
                .setId(entryId)
                .setDuration(Long.parseLong(media.getString("runtime").split(" ")[0]) * 60 * 1000L) // "97 min"
                .setTextTracks(tracks)
                .setSources(Collections.singletonList(source));
    }

    /** The film's description (a film's entry) or the extra (an extra's entry) that holds runtime and subtitles. */
    private JSONObject media() throws IOException, JSONException {
        try (InputStream in = KalturaOvpMediaProvider.class.getResourceAsStream(CATALOGUE)) {
            JSONArray films = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("films");
            for (int i = 0; i < films.length(); i++) {
                JSONObject film = films.getJSONObject(i);
                if (entryId.equals(film.optString("kalturaid"))) return film.getJSONObject("filmdescription");
                JSONArray extras = film.getJSONArray("filmextracontents");
                for (int j = 0; j < extras.length(); j++) {
                    if (entryId.equals(extras.getJSONObject(j).optString("kalturaidextra"))) return extras.getJSONObject(j);
                }
            }
        }
        return null;
    }
}
