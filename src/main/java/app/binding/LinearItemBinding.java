/*
 * Holds a bordered image and a title text under a LinearLayout root, stored exactly as given.
 */
package app.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.core.ui.widget.BorderedImageView;

public final class LinearItemBinding implements ViewBinding {

    public final BorderedImageView image;

    public final LinearLayout root;

    public final TextView title;

    /**
     * The image comes before the text here, the reverse of ImageItemBinding's constructor.
     */
    public LinearItemBinding(final LinearLayout ll, final BorderedImageView image, final TextView textView) {
        this.root = ll;
        this.image = image;
        this.title = textView;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
