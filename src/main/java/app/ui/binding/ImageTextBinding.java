/*
 * Holds an image, a title TextView and the LinearLayout that serves as root.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

public final class ImageTextBinding implements ViewBinding {
    public final AppCompatImageView imageView;
    public final LinearLayout container;
    public final TextView titleText;

    /**
     * getRoot returns the LinearLayout passed second. No stored view is the parent of the others.
     */
    public ImageTextBinding(AppCompatImageView appCompatImageView, LinearLayout linearLayout, TextView textView) {
        this.imageView = appCompatImageView;
        this.container = linearLayout;
        this.titleText = textView;
    }

    @Override
    public LinearLayout getRoot() {
        return container;
    }
}
