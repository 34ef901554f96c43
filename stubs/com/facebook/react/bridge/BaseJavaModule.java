// Stand-in for React Native's BaseJavaModule (react-android): the host runtime is not rebuilt here.
package com.facebook.react.bridge;

/** Base of the modules written in Java. */
public abstract class BaseJavaModule implements NativeModule {
}
