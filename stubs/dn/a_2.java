// Stand-in for third-party React Native packages of the music library screen that R8 merged into one class, told apart by a kind (which is which can't be told): a host service.
package dn;

import standin.EmptyReactPackage;

/** Registers no native modules and no view managers, whatever the kind. */
public class a_2 extends EmptyReactPackage {
    /** Which of the merged packages this is. */
    public final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }
}
