// Stand-in for Firebase's FirebaseApp (firebase-common): a messaging service, not rebuilt here.
package com.google.firebase;

import android.content.Context;

/** The default Firebase app of the process, holding the application's context. */
public class FirebaseApp {
    private static final Object LOCK = new Object();
    private static FirebaseApp defaultApp;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /** Sets up the default app once per application; later calls return the same app. */
    public static FirebaseApp initializeApp(Context context) {
        synchronized (LOCK) {
            Context app = context.getApplicationContext();
            app = app != null ? app : context;
            // Robolectric makes a new application for each test in the same process.
            if (defaultApp == null || defaultApp.applicationContext != app) {
                defaultApp = new FirebaseApp(app);
            }
            return defaultApp;
        }
    }

    /** Throws IllegalStateException until initializeApp has run in this process. */
    public static FirebaseApp getInstance() {
        synchronized (LOCK) {
            if (defaultApp == null) {
                throw new IllegalStateException(
                        "Default FirebaseApp is not initialized in this process. Call FirebaseApp.initializeApp(Context) first.");
            }
            return defaultApp;
        }
    }

    /** Nothing here deletes an app (the project calls no delete()), so there is nothing to refuse. */
    public void checkNotDeleted() {
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
