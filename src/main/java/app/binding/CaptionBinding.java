/*
 * Keeps a root view, an image view and a text view as the constructor receives them, without
 * checks. getRoot returns that root, typed only as View.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

public final class CaptionBinding implements ViewBinding {
    public final View rootView;

    public final ImageView imageView;

    public final TextView captionView;

    public CaptionBinding(View rootView, ImageView imageView, TextView captionView) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.captionView = captionView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
