// Stand-in for Intercom's React Native IntercomModule (@intercom/intercom-react-native): a messaging service, not rebuilt here.
package com.intercom.reactnative;

import android.app.Application;

/** Only the start-up call that the application makes. */
public class IntercomModule {
    /** The messenger and its servers are not here, so there is nothing to set up with the keys. */
    public static synchronized void initialize(Application application, String apiKey, String appId) {
    }
}
