/*
 * Builds the views of a checkable effect item. inflate adds view_checkable_effect into a required
 * parent and checks that the progress indicator, download button, image and title exist there. It
 * then returns a binding whose root is the parent itself.
 */
package binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.UiUtils;
import androidx.viewbinding.ViewBinding;
import com.fenriro.sdk.core.ui.widget.BorderedImageView;
import com.misavia.learning.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class CheckableEffectBinding implements ViewBinding {

    public final ImageView downloadButton;

    public final BorderedImageView imageView;

    public final View rootView;

    public final TextView titleView;

    public CheckableEffectBinding(View view, ImageView downloadJobView,
                                   BorderedImageView imageView, TextView titleTextView) {
        this.rootView = view;
        this.downloadButton = downloadJobView;
        this.imageView = imageView;
        this.titleView = titleTextView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static CheckableEffectBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // A null parent fails here because the layout is attached to it and every lookup searches
        // it.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the layout to parent, so no separate addView is
        // needed.
        inflater.inflate(R.layout.view_checkable_effect, parent);
        // Lookups run in this order and stop at the first missing view; resId then holds that
        // view's ID for the error message.
        int resId = R.id.downloadingAnimationView;
        CircularProgressIndicator circularProgressIndicator = (CircularProgressIndicator) UiUtils.findDescendantViewById(resId, parent);
        if (circularProgressIndicator != null) {
            resId = R.id.effectDownloadBtn;
            ImageView downloadButton = (ImageView) UiUtils.findDescendantViewById(resId, parent);
            if (downloadButton != null) {
                resId = R.id.effectImageView;
                BorderedImageView imageView = (BorderedImageView) UiUtils.findDescendantViewById(resId, parent);
                if (imageView != null) {
                    resId = R.id.effectTitleView;
                    TextView titleView = (TextView) UiUtils.findDescendantViewById(resId, parent);
                    if (titleView != null) {
                        // parent, not the inflated child, becomes rootView.
                        return new CheckableEffectBinding(parent, downloadButton, imageView, titleView);
                    }
                }
            }
        }
        String missingId = parent.getResources().getResourceName(resId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
