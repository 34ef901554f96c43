/*
 * Groups the views of a card layout so callers reach them without repeated lookups. The
 * constructor only stores its six arguments, and getRoot returns the outer ConstraintLayout.
 */
package binding;

import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenriro.sdk.core.ui.widget.RoundedConstraintLayout;
import com.fenriro.sdk.core.ui.widget.blur.BlurView;

import androidx.viewbinding.ViewBinding;

public final class BlurCardBinding implements ViewBinding {

    public final ConstraintLayout rootView;

    public final TextView title;

    public final BlurView blurView;

    /**
     * A second rounded container kept separately from rootView; getRoot never returns this one.
     */
    public final RoundedConstraintLayout cardRootView;

    public final ImageView thumbnail;

    public final SurfaceView blurSource;

    /**
     * Arguments map one-to-one to the fields in the same order, with no checks.
     */
    public BlurCardBinding(ConstraintLayout rootView,
                           TextView title,
                           BlurView blurView,
                           RoundedConstraintLayout cardRootView,
                           ImageView thumbnail,
                           SurfaceView blurSource) {
        this.rootView = rootView;
        this.title = title;
        this.blurView = blurView;
        this.cardRootView = cardRootView;
        this.thumbnail = thumbnail;
        this.blurSource = blurSource;
    }

    /**
     * Satisfies ViewBinding by returning exactly the ConstraintLayout given to the constructor.
     */
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
