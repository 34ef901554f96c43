/*
 * Binds the gallery reset dialog's two buttons. bind finds both by ID under the given root and
 * builds the binding only when both are present; otherwise it throws.
 */
package com.fenriro.sdk.cameraui.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.misavia.learning.R;

/**
 * The gallery reset dialog's discard and cancel buttons, looked up in camera_reset_gallery_dialog.
 */
public final class CameraResetGalleryDialogBinding implements ViewBinding {
    public final View rootView;

    public final TextView alertCancelButton;

    public final TextView alertDiscardButton;

    public CameraResetGalleryDialogBinding(View rootView, TextView alertCancelButton, TextView alertDiscardButton) {
        this.rootView = rootView;
        this.alertCancelButton = alertCancelButton;
        this.alertDiscardButton = alertDiscardButton;
    }

    // The first view that is missing is reported by its resource name.
    public static CameraResetGalleryDialogBinding bind(View rootView) {
        // id is reused so that the exception names the lookup that failed. If the cancel button is
        // missing, the discard button is never searched and the cancel ID is reported.
        int id = R.id.alertCancelButton;
        TextView alertCancelButton = ViewBindings.findChildViewById(rootView, id);
        if (alertCancelButton != null) {
            id = R.id.alertDiscardButton;
            TextView alertDiscardButton = ViewBindings.findChildViewById(rootView, id);
            if (alertDiscardButton != null) {
                return new CameraResetGalleryDialogBinding(rootView, alertCancelButton, alertDiscardButton);
            }
        }
        // Reached after either failed lookup, so a binding with a null button is never returned.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
