/*
 * Registers the RNShareModule native module with React Native for a given application context and
 * contributes no view managers.
 */
package app.share.react;

import com.facebook.react.ReactPackage;

import cl.json.RNShareModule;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ShareModulePackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new module instance is built each time React asks this package for its modules, bound
        // to the context passed in.
        return Arrays.asList(new NativeModule[] {new RNShareModule(reactContext)});
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
