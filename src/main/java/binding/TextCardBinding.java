/*
 * Groups the views of a text card layout: a label, a rounded preview and a second text view named
 * next. The constructor only stores them, and getRoot returns the outer ConstraintLayout.
 */
package binding;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenriro.sdk.core.ui.widget.RoundedImageView;

import androidx.viewbinding.ViewBinding;

public final class TextCardBinding implements ViewBinding {

    public final ConstraintLayout rootView;

    public final TextView label;

    public final RoundedImageView icPreview;

    public final TextView next;

    public TextCardBinding(ConstraintLayout rootView,
                           TextView label,
                           RoundedImageView icPreview,
                           TextView next) {
        this.rootView = rootView;
        this.label = label;
        this.icPreview = icPreview;
        this.next = next;
    }

    /**
     * Returns the rootView given at construction.
     */
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
