// Stand-in for two third-party React Native packages that R8 merged into one class, told apart by a kind (their libraries can't be told): host services.
package utility;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/** Registers no native modules and no view managers, whatever the kind. */
public class UtilityPackage implements ReactPackage {
    /** Which of the merged packages this is: 0 or 1. */
    public final int kind;

    public UtilityPackage(int kind) {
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
