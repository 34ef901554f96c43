// Stand-in for React Native's Arguments (react-android): the host runtime is not rebuilt here.
package com.facebook.react.bridge;

/** Makes the maps and arrays that go to JavaScript. */
public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }
}
