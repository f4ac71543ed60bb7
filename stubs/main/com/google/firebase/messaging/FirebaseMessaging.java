/*
 * getToken always fails here; the library's task normally succeeds with a token.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Firebase Cloud Messaging, which has no desktop form: it has no push token, so the
 * till registers no push and follows print jobs over its live socket instead.
 */
public final class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {}

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /** The push token: always a failed task here, as no push service is available. */
    public Task<String> getToken() {
        return Task.failed(new UnsupportedOperationException("Firebase messaging is not available on the desktop"));
    }
}
