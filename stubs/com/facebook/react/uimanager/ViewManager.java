// Stand-in for React Native's ViewManager (react-android): the host runtime is not rebuilt here.
package com.facebook.react.uimanager;

import android.view.View;

/** Creates and updates one kind of native view for JavaScript; the name is the JS component's. */
public abstract class ViewManager<T extends View, C> {
    public abstract String getName();
}
