package app.binding;

import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class TextInputBinding implements ViewBinding {
    public final ConstraintLayout rootLayout;

    public final AppCompatEditText inputField;

    public final AppCompatImageView iconView;

    public final ImageView previewImage;

    /**
     * The two image parameters can be swapped only one way: an AppCompatImageView fits the
     * ImageView slot, but not the reverse.
     */
    public TextInputBinding(ConstraintLayout rootLayout, AppCompatEditText inputField,
            AppCompatImageView iconView, ImageView previewImage) {
        this.rootLayout = rootLayout;
        this.inputField = inputField;
        this.iconView = iconView;
        this.previewImage = previewImage;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
