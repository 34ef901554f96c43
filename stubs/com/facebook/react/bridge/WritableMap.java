// Stand-in for React Native's WritableMap (react-android): the host runtime is not rebuilt here.
package com.facebook.react.bridge;

/** A JavaScript object, written from Java. */
public interface WritableMap extends ReadableMap {
    void putBoolean(String key, boolean value);

    void putDouble(String key, double value);

    void putInt(String key, int value);

    void putString(String key, String value);

    void putArray(String key, ReadableArray value);

    void putMap(String key, ReadableMap value);
}
