// Stand-in for @react-native-community/checkbox's ReactCheckBoxManager: a host service.
package com.reactnativecommunity.checkbox;

import android.widget.CheckBox;

import com.facebook.react.uimanager.ViewManager;

/** The manager of the native checkbox view, under the library's JS component name. */
public class ReactCheckBoxManager extends ViewManager<CheckBox, Object> {
    @Override
    public String getName() {
        return "AndroidCheckBox";
    }
}
