// Stand-in for React Native's WritableArray (react-android): the host runtime is not rebuilt here.
package com.facebook.react.bridge;

/** A JavaScript array, written from Java. */
public interface WritableArray extends ReadableArray {
    void pushString(String value);

    void pushMap(ReadableMap map);
}
