// Stand-in for React Native's ActivityEventListener (react-android): the host runtime is not rebuilt here.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

/** A module that wants the host activity's results and new intents. */
public interface ActivityEventListener {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);
}
