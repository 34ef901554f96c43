// Stand-in for two packages of react-native-haptic-feedback that R8 merged into one class, told apart by a kind (which is which can't be told): host services.
package com.mkuczera;

import standin.EmptyReactPackage;

/** Registers no native modules and no view managers, whatever the kind. */
public class a_2 extends EmptyReactPackage {
    /** Which of the merged packages this is: 0 or 1. */
    public final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }
}
