/*
 * Holds a FrameLayout root, a plain divider view and a label text view, which the constructor
 * stores without checks. getRoot returns the frame as a FrameLayout, so callers need no cast.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class FramedLabelBinding implements ViewBinding {
    public final FrameLayout frameLayout;

    public final View dividerView;

    public final TextView labelView;

    public FramedLabelBinding(FrameLayout frameLayout, View dividerView, TextView labelView) {
        this.frameLayout = frameLayout;
        this.dividerView = dividerView;
        this.labelView = labelView;
    }

    @Override
    public FrameLayout getRoot() {
        return frameLayout;
    }
}
