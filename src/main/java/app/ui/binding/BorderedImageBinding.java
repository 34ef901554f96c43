/*
 * Holds views of a layout rooted at a LinearLayout: a title TextView, a BorderedImageView and an
 * inner LinearLayout container.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenriro.sdk.core.ui.widget.BorderedImageView;

public final class BorderedImageBinding implements ViewBinding {
    public final BorderedImageView imageView;
    public final LinearLayout root;
    public final LinearLayout container;
    public final TextView titleText;
    /**
     * Argument order is root, title, image, container. Both LinearLayouts share a type, so
     * swapping them still compiles.
     */
    public BorderedImageBinding(LinearLayout linearLayout, TextView titleText, BorderedImageView imageView, LinearLayout linearLayout2) {
        this.root = linearLayout;
        this.titleText = titleText;
        this.imageView = imageView;
        this.container = linearLayout2;
    }

    @Override
    public LinearLayout getRoot() {
        // Returns the first constructor argument, not container.
        return root;
    }
}
