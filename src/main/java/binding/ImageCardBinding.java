/*
 * Groups the views of an image card layout, holding an icon, a label and a rounded preview image.
 * The constructor only stores them, and getRoot returns the outer ConstraintLayout.
 */
package binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenriro.sdk.core.ui.widget.RoundedImageView;

import androidx.viewbinding.ViewBinding;

public final class ImageCardBinding implements ViewBinding {

    public final ConstraintLayout rootView;

    public final ImageView icon;

    public final TextView label;

    /**
     * The rounded preview, kept apart from the plain icon view.
     */
    public final RoundedImageView icPreview;

    public ImageCardBinding(ConstraintLayout rootView,
                            ImageView icon,
                            TextView label,
                            RoundedImageView icPreview) {
        this.rootView = rootView;
        this.icon = icon;
        this.label = label;
        this.icPreview = icPreview;
    }

    /**
     * Returns the ConstraintLayout passed in as rootView.
     */
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
