/*
 * Ties the video creation activity's views to typed fields. bind checks each required view in a
 * fixed order and fails on the first one that is absent. inflate builds the layout with no parent
 * and passes its root to bind. The nested RevokedLicense pairs the revoked-licence layout with its
 * button, and getRoot returns the outer frame.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.misavia.learning.R;

/**
 * The video creation flow's activity (activity_video_creation): the screens' container, the
 * progress bar, the overlay shown while a video is imported or exported, and the view shown when
 * the licence is revoked.
 */
public final class ActivityVideoCreationBinding implements ViewBinding {

    public final FrameLayout root;

    public final FrameLayout welveFenParentView;

    public final FrameLayout welveFenFragmentContainer;

    public final ProgressBar progressBar;

    public final View welveFenBlurView;

    public final RevokedLicense revokedLicenseParentView;

    public ActivityVideoCreationBinding(FrameLayout root, FrameLayout welveFenFragmentContainer, ProgressBar progressBar,
                                        View welveFenBlurView, RevokedLicense revokedLicenseParentView) {
        this.root = root;
        // The parent view field is the root itself, the same object, not a separate child found by
        // id.
        this.welveFenParentView = root;
        this.welveFenFragmentContainer = welveFenFragmentContainer;
        this.progressBar = progressBar;
        this.welveFenBlurView = welveFenBlurView;
        this.revokedLicenseParentView = revokedLicenseParentView;
    }

    public static ActivityVideoCreationBinding inflate(LayoutInflater inflater) {
        // No parent is passed, so the root gets no layout params from a container until it is
        // added somewhere.
        return bind(inflater.inflate(R.layout.activity_video_creation, null, false));
    }

    public static ActivityVideoCreationBinding bind(View view) {
        int id = R.id.welveFenFragmentContainer;
        FrameLayout container = ViewBindings.findChildViewById(view, id);
        if (container != null) {
            id = R.id.progressBar;
            ProgressBar progress = ViewBindings.findChildViewById(view, id);
            if (progress != null) {
                id = R.id.welveFenBlurView;
                View blur = ViewBindings.findChildViewById(view, id);
                if (blur != null) {
                    id = R.id.revokedLicenseParentView;
                    LinearLayout revoked = ViewBindings.findChildViewById(view, id);
                    if (revoked != null) {
                        id = R.id.revokedLicenseButton;
                        // The button is looked up only beneath the revoked-licence layout, not the
                        // whole view, so it must sit inside that layout.
                        Button button = ViewBindings.findChildViewById(revoked, id);
                        if (button != null) {
                            // The cast expects the layout's root to be a FrameLayout, and any
                            // other root type throws ClassCastException here.
                            return new ActivityVideoCreationBinding((FrameLayout) view, container, progress, blur,
                                    new RevokedLicense(revoked, button));
                        }
                    }
                }
            }
        }
        // id is reassigned before each lookup, so the message names the first view that is
        // missing. For example, without the blur view it names welveFenBlurView.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    /** The revoked-licence view and its button. */
    public static final class RevokedLicense implements ViewBinding {

        public final LinearLayout root;

        public final Button revokedLicenseButton;

        public RevokedLicense(LinearLayout root, Button revokedLicenseButton) {
            this.root = root;
            this.revokedLicenseButton = revokedLicenseButton;
        }

        @Override
        public LinearLayout getRoot() {
            return root;
        }
    }
}
