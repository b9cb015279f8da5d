// Stand-in for Firebase Cloud Messaging. No push service is reachable here: topic (un)subscriptions are kept in the
// app's own set of topics and answered with completed Tasks (play-services-tasks).
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private final Set<String> topics = new HashSet<>();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        return update(topic, true);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return update(topic, false);
    }

    /** The topics this app is subscribed to (a copy). */
    public synchronized Set<String> getTopics() {
        return Collections.unmodifiableSet(new HashSet<>(topics));
    }

    private synchronized Task<Void> update(String topic, boolean subscribe) {
        if (subscribe) topics.add(topic);
        else topics.remove(topic);
        return Tasks.forResult(null);
    }
}
