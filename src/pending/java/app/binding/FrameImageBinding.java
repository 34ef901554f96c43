package app.binding;

import android.widget.FrameLayout;
import android.widget.ImageView;

public final class FrameImageBinding implements q7.a_2 {
    public final FrameLayout frameLayout;

    public final ImageView imageView;

    /**
     * Assigned once; the binding holds references only and does not attach these views.
     */
    public FrameImageBinding(FrameLayout frameLayout, ImageView imageView) {
        this.frameLayout = frameLayout;
        this.imageView = imageView;
    }

}
