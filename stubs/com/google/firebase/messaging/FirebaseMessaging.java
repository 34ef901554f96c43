// Stand-in for Firebase's FirebaseMessaging (firebase-messaging): a messaging service, not rebuilt here.
package com.google.firebase.messaging;

import com.google.firebase.FirebaseApp;

/** Messaging of the default Firebase app; no messages reach this machine. */
public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private FirebaseMessaging() {
    }

    /** Fails like FirebaseApp.getInstance() until the default app is initialized. */
    public static synchronized FirebaseMessaging getInstance() {
        FirebaseApp.getInstance();
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }
}
