/*
 * Gives the alert dialog code typed fields for the layout's root and its five child views. An
 * instance comes only from bind, which searches the root once, stops at the first absent view and
 * hands the rest to the private constructor; getRoot returns that same root for the dialog to
 * show.
 */
package com.fenriro.sdk.core.ui.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.misavia.learning.R;

/**
 * The views of fragment_dialog_alert that AlertDialogFragment binds.
 */
public final class FragmentDialogAlertBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView alertDescriptionText;

    public final Button alertNegativeButton;

    public final Button alertOkayButton;

    public final Button alertPositiveButton;

    public final TextView alertTitleText;

    private FragmentDialogAlertBinding(LinearLayout rootView, TextView alertDescriptionText,
            Button alertNegativeButton, Button alertOkayButton, Button alertPositiveButton,
            TextView alertTitleText) {
        this.rootView = rootView;
        this.alertDescriptionText = alertDescriptionText;
        this.alertNegativeButton = alertNegativeButton;
        this.alertOkayButton = alertOkayButton;
        this.alertPositiveButton = alertPositiveButton;
        this.alertTitleText = alertTitleText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    // Looks up each child view; the first one missing is reported by its resource name.
    public static FragmentDialogAlertBinding bind(View rootView) {
        // Each id's place in this array is the index its view takes in views, and the constructor
        // call below reads the views by that position, so the two must change together.
        int[] ids = {R.id.alertDescriptionText, R.id.alertNegativeButton, R.id.alertOkayButton,
                R.id.alertPositiveButton, R.id.alertTitleText};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // The casts take the root as a LinearLayout and the ids as TextView and Button views; a
        // layout that differs fails here with ClassCastException.
        return new FragmentDialogAlertBinding((LinearLayout) rootView, (TextView) views[0],
                (Button) views[1], (Button) views[2], (Button) views[3], (TextView) views[4]);
    }
}
