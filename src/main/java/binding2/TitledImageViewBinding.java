/*
 * Holds the views of a titled image control as public fields. The constructor stores whatever it
 * is given, with no lookup or null check, so the caller must pass views from one inflated layout.
 */
package binding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.core.ui.widget.PermanentImageView;

/**
 * The views of a TitledImageView (layout view_control), which looks them up itself.
 */
public final class TitledImageViewBinding implements ViewBinding {

    public final View rootView;

    public final PermanentImageView titledImageImage;

    public final TextView titledImageText;

    public final LinearLayout titledImageTextContainer;

    public final TextView titledImageTextSubtitle;

    /**
     * Arguments go image, title, container, subtitle; swapping the two TextViews compiles but puts
     * title and subtitle in the wrong fields.
     */
    public TitledImageViewBinding(View rootView, PermanentImageView titledImageImage, TextView titledImageText,
                                  LinearLayout titledImageTextContainer, TextView titledImageTextSubtitle) {
        this.rootView = rootView;
        this.titledImageImage = titledImageImage;
        this.titledImageText = titledImageText;
        this.titledImageTextContainer = titledImageTextContainer;
        this.titledImageTextSubtitle = titledImageTextSubtitle;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
