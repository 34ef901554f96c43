/*
 * Holds a ConstraintLayout root with an image view and a caption text view. All three are passed
 * in through the constructor, with no lookup and no checks, and getRoot returns the stored root
 * unchanged.
 */
package app.binding;

import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class BadgeBinding implements ViewBinding {
    public final ConstraintLayout rootLayout;

    public final ImageView imageView;

    public final AppCompatTextView captionView;

    public BadgeBinding(ConstraintLayout rootLayout, ImageView imageView,
            AppCompatTextView captionView) {
        this.rootLayout = rootLayout;
        this.imageView = imageView;
        this.captionView = captionView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
