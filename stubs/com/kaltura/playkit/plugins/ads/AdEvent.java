// Stand-in for Kaltura PlayKit's ads plugin events. No ads plugin is loaded here, so none of these is ever sent.
package com.kaltura.playkit.plugins.ads;

import com.kaltura.playkit.PKEvent;

public class AdEvent implements PKEvent {

    public enum Type {STARTED, CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED, ALL_ADS_COMPLETED}

    public static final Class<AdStartedEvent> started = AdStartedEvent.class;
    public static final Type contentPauseRequested = Type.CONTENT_PAUSE_REQUESTED;
    public static final Type contentResumeRequested = Type.CONTENT_RESUME_REQUESTED;
    public static final Type allAdsCompleted = Type.ALL_ADS_COMPLETED;

    public final Type type;

    public AdEvent(Type type) {
        this.type = type;
    }

    @Override
    public Enum eventType() {
        return type;
    }

    public static class AdStartedEvent extends AdEvent {
        public AdStartedEvent() {
            super(Type.STARTED);
        }
    }
}
