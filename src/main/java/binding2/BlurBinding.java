/*
 * Holds a root view together with a blur view and an image view; getRoot hands back that root
 * unchanged.
 */
package binding2;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import androidx.viewbinding.ViewBinding;
import com.fenriro.sdk.core.ui.widget.blur.BlurView;

public final class BlurBinding implements ViewBinding {

    public final BlurView blurView;
    public final AppCompatImageView imageView;

    public final View rootView;

    public BlurBinding(View view, BlurView blurView, AppCompatImageView imageView) {
        this.rootView = view;
        this.blurView = blurView;
        this.imageView = imageView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
