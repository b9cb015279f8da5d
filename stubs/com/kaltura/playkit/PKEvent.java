// Stand-in for Kaltura PlayKit: an event a player sends to its listeners.
package com.kaltura.playkit;

public interface PKEvent {
    Enum eventType();

    interface Listener<E extends PKEvent> {
        void onEvent(E event);
    }
}
