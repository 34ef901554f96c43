/*
 * Holds a ConstraintLayout root and one checkable effect view, stored as passed to the
 * constructor. getRoot returns the root with its ConstraintLayout type kept, so callers need no
 * cast.
 */
package app.binding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.core.ui.widget.CheckableEffectView;

public final class EffectItemBinding implements ViewBinding {
    public final ConstraintLayout rootLayout;

    public final CheckableEffectView effectView;

    public EffectItemBinding(ConstraintLayout rootLayout, CheckableEffectView effectView) {
        this.rootLayout = rootLayout;
        this.effectView = effectView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
