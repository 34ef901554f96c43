// Stand-in for React Native's ReactContext (react-android): the host runtime is not rebuilt here.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

/** The context that the runtime hands to its modules. */
public class ReactContext extends ContextWrapper {
    public ReactContext(Context base) {
        super(base);
    }
}
