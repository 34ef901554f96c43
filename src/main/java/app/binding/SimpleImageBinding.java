/*
 * Has the same fields as ImageOverlayBinding: a root view and an image view, kept as passed.
 * getRoot returns the root as a plain View.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

public final class SimpleImageBinding implements ViewBinding {
    public final View rootView;

    public final ImageView imageView;

    public SimpleImageBinding(View rootView, ImageView imageView) {
        this.rootView = rootView;
        this.imageView = imageView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
