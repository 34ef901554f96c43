// Stand-in for react-native-haptic-feedback's package and another React Native package that R8 merged into it, told apart by a kind (which is which can't be told): host services.
package com.mkuczera;

import standin.EmptyReactPackage;

/** Registers no native modules and no view managers, whatever the kind. */
public class RNReactNativeHapticFeedbackPackage extends EmptyReactPackage {
    /** Which of the merged packages this is: 0 or 1. */
    public final int kind;

    public RNReactNativeHapticFeedbackPackage(int kind) {
        this.kind = kind;
    }
}
