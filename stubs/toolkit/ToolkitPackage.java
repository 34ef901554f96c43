// Stand-in for two third-party React Native packages that R8 merged into one class, told apart by a kind (their libraries can't be told): host services.
package toolkit;

import standin.EmptyReactPackage;

/** Registers no native modules and no view managers, whatever the kind. */
public class ToolkitPackage extends EmptyReactPackage {
    /** Which of the merged packages this is: 0 or 1. */
    public final int kind;

    public ToolkitPackage(int kind) {
        this.kind = kind;
    }
}
