/*
 * Holds an item's title text and bordered image, plus an inner FrameLayout container, under a
 * FrameLayout root.
 */
package app.binding;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.core.ui.widget.BorderedImageView;

public final class ImageItemBinding implements ViewBinding {

    public final BorderedImageView image;

    public final FrameLayout root;

    public final FrameLayout container;

    public final TextView title;

    /**
     * root and container are both FrameLayouts, so passing them in the wrong order still compiles.
     * getRoot then returns whichever one came first.
     */
    public ImageItemBinding(
            final FrameLayout root,
            final TextView title,
            final BorderedImageView image,
            final FrameLayout container
    ) {
        this.root = root;
        this.title = title;
        this.image = image;
        this.container = container;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
