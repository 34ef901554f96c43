package com.fenriro.sdk.gallery.databinding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.ui.UiUtils;
import com.misavia.learning.R;

/**
 * The views of a gallery item's preview (layout fragment_preview).
 */
public final class FragmentPreviewBinding implements ViewBinding {

    public final View rootView;

    public final TextView previewActionBtn;

    public final View previewBlurView;

    public final View previewContainer;

    public final ImageView previewImageView;

    public final SurfaceView previewVideoSurface;

    public FragmentPreviewBinding(View rootView, TextView previewActionBtn, View previewBlurView,
                                  View previewContainer, ImageView previewImageView,
                                  SurfaceView previewVideoSurface) {
        this.rootView = rootView;
        this.previewActionBtn = previewActionBtn;
        this.previewBlurView = previewBlurView;
        this.previewContainer = previewContainer;
        this.previewImageView = previewImageView;
        this.previewVideoSurface = previewVideoSurface;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentPreviewBinding bind(View root) {
        int resId = R.id.previewActionBtn;
        TextView actionButton = (TextView) UiUtils.findDescendantViewById(resId, root);
        if (actionButton != null) {
            resId = R.id.previewBlurView;
            View blurView = UiUtils.findDescendantViewById(resId, root);
            if (blurView != null) {
                resId = R.id.previewContainer;
                View container = UiUtils.findDescendantViewById(resId, root);
                if (container != null) {
                    resId = R.id.previewImageView;
                    ImageView imageView = (ImageView) UiUtils.findDescendantViewById(resId, root);
                    if (imageView != null) {
                        resId = R.id.previewVideoSurface;
                        SurfaceView surface = (SurfaceView) UiUtils.findDescendantViewById(resId, root);
                        if (surface != null) {
                            return new FragmentPreviewBinding(root, actionButton, blurView, container, imageView, surface);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(resId)));
    }
}
