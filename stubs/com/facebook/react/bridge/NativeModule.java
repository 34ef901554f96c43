// Stand-in for React Native's NativeModule (react-android): the host runtime is not rebuilt here.
package com.facebook.react.bridge;

/** A module that JavaScript reaches under its name. */
public interface NativeModule {
    String getName();

    default void initialize() {}

    default void invalidate() {}
}
