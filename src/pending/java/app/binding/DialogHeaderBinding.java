package app.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.misavia.learning.R;

import app.ui.UiUtils;

public final class DialogHeaderBinding implements q7.a_2 {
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
        // Updated before each lookup so that, on failure, it holds the ID of the view that was not
        // found.
        int id;
        id = R.id.cancelView;
        // Each cast throws ClassCastException if the view found is not a TextView.
        TextView cancelView = (TextView) UiUtils.findDescendantViewById(R.id.cancelView, rootView);
        if (cancelView != null) {
            id = R.id.doneView;
            TextView doneView = (TextView) UiUtils.findDescendantViewById(R.id.doneView, rootView);
            if (doneView != null) {
                id = R.id.titleView;
                TextView titleView = (TextView) UiUtils.findDescendantViewById(R.id.titleView, rootView);
                if (titleView != null) {
                    RelativeLayout rootLayout = (RelativeLayout) rootView;
                    return new DialogHeaderBinding(cancelView, doneView, titleView);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means bind never yields a header with a null field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
