// Stand-in for third-party React Native packages of the music library screen that R8 merged into one class, told apart by a kind (which is which can't be told): a host service.
package dn;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/** Registers no native modules and no view managers, whatever the kind. */
public class a_2 implements ReactPackage {
    /** Which of the merged packages this is. */
    public final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
