/*
 * Gives the info alert dialog code typed fields for the layout's root, its description text and
 * its allow button. An instance comes only from bind, which searches the root once, stops at the
 * first absent view and hands both to the private constructor.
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
 * The views of fragment_dialog_info_alert that InfoAlertDialogFragment binds.
 */
public final class FragmentDialogInfoAlertBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView alertDescriptionText;

    public final Button allowButton;

    private FragmentDialogInfoAlertBinding(LinearLayout rootView, TextView alertDescriptionText,
            Button allowButton) {
        this.rootView = rootView;
        this.alertDescriptionText = alertDescriptionText;
        this.allowButton = allowButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    // Looks up each child view; the first one missing is reported by its resource name.
    public static FragmentDialogInfoAlertBinding bind(View rootView) {
        // The index of each id here is where its view lands in views, and the constructor call
        // below reads them by that position.
        int[] ids = {R.id.alertDescriptionText, R.id.allowButton};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                String missingId = rootView.getResources().getResourceName(ids[i]);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
        }
        // A root other than a LinearLayout, or ids that name other view types, fail here with
        // ClassCastException.
        return new FragmentDialogInfoAlertBinding((LinearLayout) rootView, (TextView) views[0],
                (Button) views[1]);
    }
}
