// Stand-in for React Native's Callback (react-android): the host runtime is not rebuilt here.
package com.facebook.react.bridge;

/** A JavaScript function handed to a native method. */
public interface Callback {
    void invoke(Object... args);
}
