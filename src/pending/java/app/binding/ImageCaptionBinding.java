package app.binding;

import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Same field shape as BadgeBinding, but a separate type, so the two are not interchangeable.
 */
public final class ImageCaptionBinding implements q7.a_2 {
    public final ConstraintLayout rootLayout;

    public final ImageView imageView;

    public final AppCompatTextView captionView;

    public ImageCaptionBinding(ConstraintLayout rootLayout, ImageView imageView,
            AppCompatTextView captionView) {
        this.rootLayout = rootLayout;
        this.imageView = imageView;
        this.captionView = captionView;
    }

}
