/*
 * Registers a React Native package whose contents depend on the kind value given at construction.
 * It never supplies native modules, and it supplies a checkbox view manager only when kind is not
 * 0.
 */
package app.checkbox;

import com.facebook.react.ReactPackage;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.reactnativecommunity.checkbox.ReactCheckBoxManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class CheckBoxPackage implements ReactPackage {
    /**
     * 0 means no view managers; any other value, negative included, means the checkbox manager.
     */
    public final int kind;

    public CheckBoxPackage(int kind) {
        this.kind = kind;
    }



    @Override
    public final List createNativeModules(ReactApplicationContext application) {
        // Both branches return an empty list, so no kind adds native modules.
        switch (kind) {
            case 0:

                return Collections.emptyList();

            default:
                return Collections.emptyList();
        }
    }

    @Override
    public final List createViewManagers(ReactApplicationContext application) {
        switch (kind) {
            case 0:

                return Collections.emptyList();
            default:

                // Each call builds a new ReactCheckBoxManager instance in a one-element list.
                return Arrays.asList( new ViewManager[]{new ReactCheckBoxManager()});
        }
    }
}
