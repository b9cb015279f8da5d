// Stand-in for Kaltura PlayKit: player events. Plain events are listened for by their Type, events that carry
// data by their class.
package com.kaltura.playkit;

import com.kaltura.playkit.player.PKTracks;
import com.kaltura.playkit.player.TextTrack;

/**
 * Holds a small subset of PlayKit's event types. Plain events are enum values and data events are
 * subclasses, so a listener registers under either a Type or a class. Three of the subclasses here
 * carry less data than PlayKit's.
 */
public class PlayerEvent implements PKEvent {

    public enum Type {
        CAN_PLAY, PLAY, PLAYING, PAUSE, SEEKED, ENDED, STOPPED, SOURCE_SELECTED, TRACKS_AVAILABLE, VIDEO_TRACK_CHANGED,
        AUDIO_TRACK_CHANGED, TEXT_TRACK_CHANGED, PLAYHEAD_UPDATED, METADATA_AVAILABLE, DURATION_CHANGE
    }

    public static final Type canPlay = Type.CAN_PLAY;
    public static final Type play = Type.PLAY;
    public static final Type playing = Type.PLAYING;
    public static final Type pause = Type.PAUSE;
    public static final Type seeked = Type.SEEKED;
    public static final Type ended = Type.ENDED;
    public static final Type stopped = Type.STOPPED;

    public static final Class<SourceSelected> sourceSelected = SourceSelected.class;
    public static final Class<TracksAvailable> tracksAvailable = TracksAvailable.class;
    public static final Class<VideoTrackChanged> videoTrackChanged = VideoTrackChanged.class;
    public static final Class<AudioTrackChanged> audioTrackChanged = AudioTrackChanged.class;
    public static final Class<TextTrackChanged> textTrackChanged = TextTrackChanged.class;
    public static final Class<PlayheadUpdated> playheadUpdated = PlayheadUpdated.class;
    public static final Class<MetadataAvailable> metadataAvailable = MetadataAvailable.class;
    public static final Class<DurationChanged> durationChanged = DurationChanged.class;

    public final Type type;

    public PlayerEvent(Type type) {
        this.type = type;
    }

    @Override
    public Enum eventType() {
        return type;
    }

    public static class SourceSelected extends PlayerEvent {
        public final PKMediaSource source;

        public SourceSelected(PKMediaSource source) {
            super(Type.SOURCE_SELECTED);
            this.source = source;
        }
    }

    public static class TracksAvailable extends PlayerEvent {
        public final PKTracks tracksInfo;

        public TracksAvailable(PKTracks tracksInfo) {
            super(Type.TRACKS_AVAILABLE);
            this.tracksInfo = tracksInfo;
        }
    }

    public static class TextTrackChanged extends PlayerEvent {
        public final TextTrack newTrack;

        public TextTrackChanged(TextTrack newTrack) {
            super(Type.TEXT_TRACK_CHANGED);
            this.newTrack = newTrack;
        }
    }

    public static class DurationChanged extends PlayerEvent {
        public final long duration;

        public DurationChanged(long duration) {
            super(Type.DURATION_CHANGE);
            this.duration = duration;
        }
    }

    /**
     * Carries no track here, unlike PlayKit's event, which holds the newly selected video track.
     */
    public static class VideoTrackChanged extends PlayerEvent {
        public VideoTrackChanged() {
            super(Type.VIDEO_TRACK_CHANGED);
        }
    }

    /**
     * Carries no track here, unlike PlayKit's event, which holds the newly selected audio track.
     */
    public static class AudioTrackChanged extends PlayerEvent {
        public AudioTrackChanged() {
            super(Type.AUDIO_TRACK_CHANGED);
        }
    }

    public static class PlayheadUpdated extends PlayerEvent {
        public final long position;

        public PlayheadUpdated(long position) {
            super(Type.PLAYHEAD_UPDATED);
            this.position = position;
        }
    }

    /**
     * Carries no metadata here, unlike PlayKit's event, which holds the list of metadata found.
     */
    public static class MetadataAvailable extends PlayerEvent {
        public MetadataAvailable() {
            super(Type.METADATA_AVAILABLE);
        }
    }
}
