// Stand-in for React Native's DeviceEventManagerModule (react-android): the host runtime is not rebuilt here.
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

/** Holds the JavaScript module through which native code sends events to JS listeners. */
public class DeviceEventManagerModule {
    public interface RCTDeviceEventEmitter extends JavaScriptModule {
        void emit(String eventName, Object data);
    }
}
