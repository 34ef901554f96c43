/*
 * Holds an icon, a Material circular progress indicator and a label, stored as passed. getRoot
 * derives the root from the indicator's parent at call time, so the result follows the indicator
 * if it is moved.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ProgressBinding implements ViewBinding {
    public final ImageView iconView;

    public final CircularProgressIndicator progressIndicator;

    public final TextView labelView;

    public ProgressBinding(ImageView iconView, CircularProgressIndicator progressIndicator,
            TextView labelView) {
        this.iconView = iconView;
        this.progressIndicator = progressIndicator;
        this.labelView = labelView;
    }

    /** The callers hand no root: it is the parent of the bound views. */
    @Override
    public View getRoot() {
        // Null while the indicator has no parent.
        return (View) progressIndicator.getParent();
    }
}
