/*
 * Binds a header of three text views: bind looks for each one below the given root in a fixed
 * order and builds the binding only once all three are found. The first view not found ends the
 * search with an exception that names its resource. getRoot derives the root from the first view's
 * parent.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.misavia.learning.R;

public final class DialogHeaderBinding implements ViewBinding {
    public final TextView cancelView;

    public final TextView doneView;

    public final TextView titleView;

    public DialogHeaderBinding(TextView cancelView, TextView doneView, TextView titleView) {
        this.cancelView = cancelView;
        this.doneView = doneView;
        this.titleView = titleView;
    }

    // Looks up each required child view; the first one missing is reported by its resource name.
    public static DialogHeaderBinding bind(View rootView) {
        // id is set before each lookup so that, on failure, it names the view just missed; with
        // cancelView found but doneView absent, the message names doneView.
        int id;
        id = R.id.cancelView;
        TextView cancelView = (TextView) ViewBindings.findChildViewById(rootView, R.id.cancelView);
        if (cancelView != null) {
            id = R.id.doneView;
            TextView doneView = (TextView) ViewBindings.findChildViewById(rootView, R.id.doneView);
            if (doneView != null) {
                id = R.id.titleView;
                TextView titleView = (TextView) ViewBindings.findChildViewById(rootView, R.id.titleView);
                if (titleView != null) {
                    RelativeLayout rootLayout = (RelativeLayout) rootView;
                    return new DialogHeaderBinding(cancelView, doneView, titleView);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /** The callers hand no root: it is the parent of the bound views. */
    @Override
    public View getRoot() {
        // This equals the root given to bind only when cancelView is its direct child, because
        // findChildViewById also returns deeper descendants.
        return (View) cancelView.getParent();
    }
}
