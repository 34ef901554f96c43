/*
 * Holds a root view, a title TextView and a BorderedImageView, and returns the stored root from
 * getRoot.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.TextView;

import com.fenriro.sdk.core.ui.widget.BorderedImageView;

public final class ViewTextImageBinding implements ViewBinding {
    public final BorderedImageView imageView;

    public final TextView titleText;

    public final View view;

    /**
     * The arguments have distinct types, so mixing them up fails to compile.
     */
    public ViewTextImageBinding(View view, TextView textView, BorderedImageView borderedImageView) {
        this.view = view;
        this.titleText = textView;
        this.imageView = borderedImageView;
    }

    @Override
    public View getRoot() {
        return view;
    }
}
