// Stand-in for React Native's DefaultHardwareBackBtnHandler (react-android): the host runtime is not rebuilt here.
package com.facebook.react.modules.core;

/** The host activity's own handling of the back button, for when JavaScript doesn't take it. */
public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
