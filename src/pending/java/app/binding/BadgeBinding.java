package app.binding;

import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Mirrors ImageCaptionBinding field for field; a change to one class does not carry over to the
 * other.
 */
public final class BadgeBinding implements q7.a_2 {
    public final ConstraintLayout rootLayout;

    public final ImageView imageView;

    public final AppCompatTextView captionView;

    public BadgeBinding(ConstraintLayout rootLayout, ImageView imageView,
            AppCompatTextView captionView) {
        this.rootLayout = rootLayout;
        this.imageView = imageView;
        this.captionView = captionView;
    }

}
