/*
 * Holds the image and text views of an action item row, either found in a freshly inflated
 * layout_item_action or passed in directly.
 */
package binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.UiUtils;
import androidx.viewbinding.ViewBinding;
import com.fenriro.sdk.core.ui.widget.BorderedImageView;
import com.misavia.learning.R;

public final class ActionItemBinding implements ViewBinding {

    public final ImageView imageView;
    public final ViewGroup rootView;
    public final TextView textView;

    public ActionItemBinding(RelativeLayout root, ImageView image, TextView text) {
        this.rootView = root;
        this.imageView = image;
        this.textView = text;
    }

    @Override
    public ViewGroup getRoot() {
        return rootView;
    }

    /**
     * Inflates without attaching to parent, so the caller must add the root; the root must be a
     * RelativeLayout for the cast below.
     */
    public static ActionItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        View flattened = inflater.inflate(R.layout.layout_item_action, parent, false);
        // resId is advanced before each lookup, so when a view is missing the error message names
        // the first ID not found.
        int resId = com.horcrux.svg.R.id.image;
        ImageView imageView = (ImageView) UiUtils.findDescendantViewById(resId, flattened);
        if (imageView != null) {
            resId = com.horcrux.svg.R.id.text;
            TextView textView = (TextView) UiUtils.findDescendantViewById(resId, flattened);
            if (textView != null) {
                return new ActionItemBinding((RelativeLayout) flattened, imageView, textView);
            }
        }
        String missingId = flattened.getResources().getResourceName(resId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Takes the title before the icon, the reverse of the other constructor's argument order.
     */
    public ActionItemBinding(ConstraintLayout rootLayout, TextView titleView, BorderedImageView iconView) {
        this.rootView = rootLayout;
        this.textView = titleView;
        this.imageView = iconView;
    }
}
