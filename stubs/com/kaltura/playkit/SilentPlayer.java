// Stand-in for Kaltura PlayKit's player implementation. It decodes and renders nothing: it keeps the prepared entry,
// the play/pause state and the position (advancing with SystemClock.uptimeMillis while playing) and sends the
// player's events in order on the main looper.
package com.kaltura.playkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.kaltura.playkit.player.PKTracks;
import com.kaltura.playkit.player.SubtitleStyleSettings;
import com.kaltura.playkit.player.TextTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * Simulates playback on the main looper and posts every event there, so listeners hear it only
 * after the calling method has returned.
 */
class SilentPlayer implements Player, Player.Settings {
    private static final String TAG = "SilentPlayer";

    private static class Registration {
        final Object groupId;
        final Object type; // an Enum or an event class
        final PKEvent.Listener listener;

        Registration(Object groupId, Object type, PKEvent.Listener listener) {
            this.groupId = groupId;
            this.type = type;
            this.listener = listener;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Registration> listeners = new ArrayList<>();
    private final PlayerView view;
    private final Runnable endTask = this::onEnded;

    private PKMediaEntry entry;
    private List<TextTrack> textTracks = new ArrayList<>();
    private boolean playing;
    private long position;   // ms, while paused; at startedAt while playing
    private long startedAt;  // uptime at which playing last started

    SilentPlayer(Context context) {
        view = new PlayerView(context);
    }

    @Override
    public Settings getSettings() {
        return this;
    }

    @Override
    public Settings setSubtitleStyle(SubtitleStyleSettings subtitleStyleSettings) {
        return this; // nothing is rendered, so the style is not kept
    }

    @Override
    public PlayerView getView() {
        return view;
    }

    @Override
    public void prepare(PKMediaConfig mediaConfig) {
        PKMediaEntry newEntry = mediaConfig != null ? mediaConfig.getMediaEntry() : null;
        if (newEntry == null || newEntry.getSources() == null || newEntry.getSources().isEmpty()) {
            Log.w(TAG, "prepare: no playable source");
            return;
        }
        handler.removeCallbacks(endTask);
        entry = newEntry;
        playing = false;
        position = 0;
        textTracks = entry.getTextTracks();
        send(new PlayerEvent.SourceSelected(entry.getSources().get(0)));
        send(new PlayerEvent.DurationChanged(getDuration()));
        send(new PlayerEvent.TracksAvailable(new PKTracks(textTracks)));
        send(new PlayerEvent(PlayerEvent.Type.CAN_PLAY));
    }

    @Override
    public void play() {
        if (entry == null || playing) return;
        if (position >= getDuration()) position = 0;
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(endTask, getDuration() - position);
        send(new PlayerEvent(PlayerEvent.Type.PLAY));
        send(new PlayerEvent(PlayerEvent.Type.PLAYING));
    }

    @Override
    public void pause() {
        if (!playing) return;
        position = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(endTask);
        send(new PlayerEvent(PlayerEvent.Type.PAUSE));
    }

    @Override
    public void stop() {
        if (entry == null) return;
        handler.removeCallbacks(endTask);
        playing = false;
        position = 0;
        send(new PlayerEvent(PlayerEvent.Type.STOPPED));
    }

    @Override
    public void seekTo(long to) {
        if (entry == null) return;
        position = Math.max(0, Math.min(to, getDuration()));
        if (playing) {
            startedAt = SystemClock.uptimeMillis();
            handler.removeCallbacks(endTask);
            handler.postDelayed(endTask, getDuration() - position);
        }
        // Only SEEKED is sent, whereas PlayKit also sends SEEKING when a seek starts.
        send(new PlayerEvent(PlayerEvent.Type.SEEKED));
    }

    private void onEnded() {
        position = getDuration();
        playing = false;
        send(new PlayerEvent(PlayerEvent.Type.ENDED));
    }

    @Override
    public long getCurrentPosition() {
        if (!playing) return position;
        return Math.min(getDuration(), position + SystemClock.uptimeMillis() - startedAt);
    }

    @Override
    public long getDuration() {
        return entry != null ? entry.getDuration() : 0;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    /**
     * Matches only text track ids and changes no state, whereas PlayKit's changeTrack also
     * switches video and audio tracks by their unique id.
     */
    @Override
    public void changeTrack(String uniqueId) {
        for (TextTrack track : textTracks) {
            if (track.getUniqueId().equals(uniqueId)) {
                send(new PlayerEvent.TextTrackChanged(track));
                return;
            }
        }
        Log.w(TAG, "changeTrack: unknown track " + uniqueId);
    }

    @Override
    public void onApplicationPaused() {
        pause();
    }

    @Override
    public void onApplicationResumed() {
        // Nothing to restore: the stand-in holds no decoder or surface. The app calls play() itself.
    }

    @Override
    public void destroy() {
        // Nothing to release but the state: playback ends and no listener hears from it again.
        handler.removeCallbacks(endTask);
        playing = false;
        listeners.clear();
    }

    @Override
    public void addListener(Object groupId, Enum type, PKEvent.Listener listener) {
        listeners.add(new Registration(groupId, type, listener));
    }

    @Override
    public <E extends PKEvent> void addListener(Object groupId, Class<E> type, PKEvent.Listener<E> listener) {
        listeners.add(new Registration(groupId, type, listener));
    }

    @Override
    public void removeListeners(Object groupId) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i).groupId == groupId) listeners.remove(i);
        }
    }

    @SuppressWarnings("unchecked")
    private void send(final PlayerEvent event) {
        handler.post(() -> {
            for (Registration r : new ArrayList<>(listeners)) {
                if (r.type == event.type || r.type == event.getClass()) r.listener.onEvent(event);
            }
        });
    }
}
