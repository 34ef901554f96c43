/*
 * Groups the views of a picker item so callers reach them directly. The item has a label, a
 * numbered selection mark, a frame and a rounded preview image. The constructor stores the five
 * arguments unchanged, and getRoot returns the outer ConstraintLayout.
 */
package binding;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenriro.sdk.core.ui.widget.RoundedImageView;
import com.fenriro.sdk.gallery.ui.widget.RadioButtonWithNumber;

import androidx.viewbinding.ViewBinding;

public final class NumberedPickerBinding implements ViewBinding {

    public final ConstraintLayout rootView;

    public final TextView label;

    /**
     * Typed as the gallery library's RadioButtonWithNumber rather than a plain radio button.
     */
    public final RadioButtonWithNumber selectedMark;

    public final FrameLayout frame;

    public final RoundedImageView icPreview;

    /**
     * Argument order matches the field order, with rootView first.
     */
    public NumberedPickerBinding(ConstraintLayout rootView,
                                 TextView label,
                                 RadioButtonWithNumber selectedMark,
                                 FrameLayout frame,
                                 RoundedImageView icPreview) {
        this.rootView = rootView;
        this.label = label;
        this.selectedMark = selectedMark;
        this.frame = frame;
        this.icPreview = icPreview;
    }

    /**
     * Returns the rootView given at construction.
     */
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
