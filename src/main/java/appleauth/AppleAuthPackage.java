/*
 * Plugs the Apple authentication module into a React Native host. createNativeModules builds one
 * module bound to the given context, and createViewManagers contributes none.
 */
package appleauth;

import com.facebook.react.ReactPackage;

import com.RNAppleAuthentication.AppleAuthenticationAndroidModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers {@link AppleAuthenticationAndroidModule} as a native module; provides no view managers.
 */
public final class AppleAuthPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new list and module are built on every call, so each call yields its own module
        // instance tied to that reactContext.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new AppleAuthenticationAndroidModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The returned empty list is immutable, so callers cannot add view managers to it.
        return Collections.emptyList();
    }
}
