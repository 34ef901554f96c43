// Stand-in for React Native's ReactApplicationContext (react-android): the host runtime is not rebuilt here.
package com.facebook.react.bridge;

import android.content.Context;

/** The runtime's context, wrapping the application's. */
public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
