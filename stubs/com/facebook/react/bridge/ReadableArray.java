// Stand-in for React Native's ReadableArray (react-android): the host runtime is not rebuilt here.
package com.facebook.react.bridge;

import java.util.ArrayList;

/** A JavaScript array, read from Java. */
public interface ReadableArray {
    int size();

    String getString(int index);

    ReadableMap getMap(int index);

    /** The values as plain Java: nested maps and arrays become HashMaps and ArrayLists. */
    ArrayList<Object> toArrayList();
}
