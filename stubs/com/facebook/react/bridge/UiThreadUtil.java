// Stand-in for React Native's UiThreadUtil (react-android): the host runtime is not rebuilt here.
package com.facebook.react.bridge;

import android.os.Looper;

/** Checks for the main (UI) thread. */
public class UiThreadUtil {
    public static boolean isOnUiThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static void assertOnUiThread() {
        if (!isOnUiThread()) {
            throw new AssertionError("Expected to run on UI thread!");
        }
    }
}
