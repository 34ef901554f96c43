/*
 * Pairs a FrameLayout root with one image view, both taken as given by the constructor. getRoot
 * returns the frame, typed as FrameLayout.
 */
package app.binding;

import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

public final class FrameImageBinding implements ViewBinding {
    public final FrameLayout frameLayout;

    public final ImageView imageView;

    public FrameImageBinding(FrameLayout frameLayout, ImageView imageView) {
        this.frameLayout = frameLayout;
        this.imageView = imageView;
    }

    @Override
    public FrameLayout getRoot() {
        return frameLayout;
    }
}
