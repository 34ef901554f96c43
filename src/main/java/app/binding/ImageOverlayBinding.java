/*
 * Holds a root view and an image view exactly as the constructor receives them. getRoot returns
 * that root, typed only as View.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

public final class ImageOverlayBinding implements ViewBinding {
    public final View rootView;

    public final ImageView imageView;

    public ImageOverlayBinding(View rootView, ImageView imageView) {
        this.rootView = rootView;
        this.imageView = imageView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
