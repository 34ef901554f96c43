/*
 * Holds a ConstraintLayout root, a throbber view and a checkable thumbnail view.
 */
package app.ui.binding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.cameraui.ui.widget.CheckableThumbView;
import com.fenriro.sdk.core.ui.widget.ThrobberView;

public final class ThrobberBinding implements ViewBinding {

    public final ConstraintLayout root;

    public final CheckableThumbView thumbView;

    public final ThrobberView throbber;

    /**
     * Argument order is root, throbber, thumb, which differs from the field order; each type is
     * distinct, so a misordered call will not compile.
     */
    public ThrobberBinding(ConstraintLayout constraintLayout, ThrobberView throbberView, CheckableThumbView checkableThumbView) {
        this.root = constraintLayout;
        this.throbber = throbberView;
        this.thumbView = checkableThumbView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }
}
