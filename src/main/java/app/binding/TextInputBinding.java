/*
 * Holds an edit field, two image views and their ConstraintLayout root, all passed to the
 * constructor with no checks. getRoot returns the root typed as ConstraintLayout.
 */
package app.binding;

import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class TextInputBinding implements ViewBinding {
    public final ConstraintLayout rootLayout;

    public final AppCompatEditText inputField;

    /**
     * Typed as AppCompatImageView, while deleteImageView is a plain ImageView, so only this one
     * offers the AppCompat image-tint setters without a cast.
     */
    public final AppCompatImageView answerSelectionView;

    public final ImageView deleteImageView;

    public TextInputBinding(ConstraintLayout rootLayout, AppCompatEditText inputField,
            AppCompatImageView answerSelectionView, ImageView deleteImageView) {
        this.rootLayout = rootLayout;
        this.inputField = inputField;
        this.answerSelectionView = answerSelectionView;
        this.deleteImageView = deleteImageView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
