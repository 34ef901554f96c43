// Stand-in for React Native's ReactApplication (react-android): the host runtime is not rebuilt here.
package com.facebook.react;

/** An application that holds a React Native host. */
public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
