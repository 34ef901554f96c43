/*
 * Holds a single ColorView under a FrameLayout root. The constructor stores both, and getRoot
 * returns the root unchanged.
 */
package app.binding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.core.ui.widget.ColorView;

public final class ColorItemBinding implements ViewBinding {

    public final ColorView colorView;

    public final FrameLayout root;

    public ColorItemBinding(final FrameLayout root, final ColorView colorView) {
        this.root = root;
        this.colorView = colorView;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
