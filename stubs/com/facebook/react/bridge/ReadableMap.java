// Stand-in for React Native's ReadableMap (react-android): the host runtime is not rebuilt here.
package com.facebook.react.bridge;

import java.util.HashMap;

/** A JavaScript object, read from Java. */
public interface ReadableMap {
    boolean hasKey(String name);

    String getString(String name);

    double getDouble(String name);

    int getInt(String name);

    boolean getBoolean(String name);

    ReadableMap getMap(String name);

    ReadableArray getArray(String name);

    /** The values as plain Java: nested maps and arrays become HashMaps and ArrayLists. */
    HashMap<String, Object> toHashMap();
}
