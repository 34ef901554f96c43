/*
 * Supplies one photo editor native module and no view managers to React Native. Before building
 * the module, it records the application context in AppContext unless AppContext is already
 * initialized. It then runs SdkInitializer.initialize(), so both steps happen on every call of
 * createNativeModules.
 */
package react.photoeditor;

import android.content.Context;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import core.AppContext;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ly.img.react_native.pesdk.RNPhotoEditorSDKModule;

import sdk.SdkInitializer;

public final class PhotoEditorPackage implements ReactPackage {
    @Override // com.facebook.react.ReactPackage
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        Context applicationContext = reactContext.getApplicationContext();
        // An already set context is left in place.
        if (!AppContext.getInitialized()) {
            AppContext.context = applicationContext;
        }
        SdkInitializer.initialize();
        return Arrays.asList(new RNPhotoEditorSDKModule(reactContext));
    }

    @Override // com.facebook.react.ReactPackage
    public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
        return Collections.emptyList();
    }
}
