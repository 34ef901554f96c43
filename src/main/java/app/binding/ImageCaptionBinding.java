/*
 * Has the same fields and types as BadgeBinding: a ConstraintLayout root, an image view and a
 * caption text view, kept as passed in. getRoot returns the root as a ConstraintLayout.
 */
package app.binding;

import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ImageCaptionBinding implements ViewBinding {
    public final ConstraintLayout rootLayout;

    public final ImageView imageView;

    public final AppCompatTextView captionView;

    public ImageCaptionBinding(ConstraintLayout rootLayout, ImageView imageView,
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
