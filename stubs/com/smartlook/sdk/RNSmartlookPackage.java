// Stand-in for Smartlook's React Native RNSmartlookPackage (the Smartlook React Native SDK): an analytics service, not rebuilt here.
package com.smartlook.sdk;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/** Registers nothing: the project's code names no Smartlook module that JavaScript reaches. */
public class RNSmartlookPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
