// Stand-in for React Native's LifecycleState (react-android): the host runtime is not rebuilt here.
package com.facebook.react.common;

/** Where the host activity of an instance stands. */
public enum LifecycleState {
    BEFORE_CREATE,
    BEFORE_RESUME,
    RESUMED,
}
