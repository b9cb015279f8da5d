// Stand-in for Kaltura PlayKit: the player interface (positions and durations in ms).
package com.kaltura.playkit;

import com.kaltura.playkit.player.SubtitleStyleSettings;

/**
 * Declares part of PlayKit's Player interface, which also has calls such as setVolume and replay.
 */
public interface Player {

    interface Settings {
        Settings setSubtitleStyle(SubtitleStyleSettings subtitleStyleSettings);
    }

    Settings getSettings();

    PlayerView getView();

    void prepare(PKMediaConfig mediaConfig);

    void play();

    void pause();

    void stop();

    void seekTo(long position);

    long getCurrentPosition();

    long getDuration();

    boolean isPlaying();

    void changeTrack(String uniqueId);

    void onApplicationPaused();

    void onApplicationResumed();

    void destroy();

    void addListener(Object groupId, Enum type, PKEvent.Listener listener);

    <E extends PKEvent> void addListener(Object groupId, Class<E> type, PKEvent.Listener<E> listener);

    void removeListeners(Object groupId);
}
