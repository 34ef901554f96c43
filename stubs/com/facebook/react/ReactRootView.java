// Stand-in for React Native's ReactRootView (react-android): the host runtime is not rebuilt here.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.facebook.react.bridge.UiThreadUtil;

/**
 * The view a JavaScript app component is drawn in. The component's code is absent, so the view stays
 * empty; starting it makes sure its instance has a context.
 */
public class ReactRootView extends FrameLayout {
    private ReactInstanceManager reactInstanceManager;
    private String jsModuleName;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
        UiThreadUtil.assertOnUiThread();
        if (this.reactInstanceManager != null) {
            throw new AssertionError("This root view has already been attached to a catalyst instance manager");
        }
        this.reactInstanceManager = reactInstanceManager;
        jsModuleName = moduleName;
        if (!reactInstanceManager.hasStartedCreatingInitialContext()) {
            reactInstanceManager.createReactContextInBackground();
        }
    }

    /** Stops the app component; the view may be started again. */
    public void unmountReactApplication() {
        UiThreadUtil.assertOnUiThread();
        reactInstanceManager = null;
    }

    public String getJSModuleName() {
        return jsModuleName;
    }
}
