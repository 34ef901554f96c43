package app.binding;

import android.view.View;
import android.widget.ImageView;

public final class SimpleImageBinding implements q7.a_2 {
    public final View rootView;

    public final ImageView imageView;

    /**
     * Stores references only; no view is inflated or modified here.
     */
    public SimpleImageBinding(View rootView, ImageView imageView) {
        this.rootView = rootView;
        this.imageView = imageView;
    }

}
