package com.google.firebase.messaging;

/**
 * Stand-in for Firebase Cloud Messaging; there is no messaging server, so a subscription does
 * nothing.
 */
public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public void subscribeToTopic(String topic) {
    }
}
