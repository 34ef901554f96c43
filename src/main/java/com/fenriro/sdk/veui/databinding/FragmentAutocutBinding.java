package com.fenriro.sdk.veui.databinding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.misavia.learning.R;

/**
 * The auto-cut screen (layout fragment_autocut).
 */
public final class FragmentAutocutBinding implements ViewBinding {

    public final FrameLayout rootView;
    public final View autoCutErrorGroup;
    public final ImageView autocutBackView;
    public final ImageView autocutCancelButton;
    public final ImageView autocutDoneButton;
    public final Button autocutErrorButton;
    public final View autocutLoadingBackground;
    public final View autocutLoadingGroup;
    public final ImageView autocutPlayButton;
    public final TextView autocutProcessingProgress;
    public final RecyclerView autocutThemesRecyclerView;
    public final SurfaceView autocutVideoPreview;
    public final TextView autocutWarningSubtitle;
    public final ImageView imagePreview;
    public final View presentingGroup;

    private FragmentAutocutBinding(FrameLayout rootView) {
        this.rootView = rootView;
        autoCutErrorGroup = find(rootView, R.id.autoCutErrorGroup);
        autocutBackView = find(rootView, R.id.autocutBackView);
        autocutCancelButton = find(rootView, R.id.autocutCancelButton);
        autocutDoneButton = find(rootView, R.id.autocutDoneButton);
        autocutErrorButton = find(rootView, R.id.autocutErrorButton);
        autocutLoadingBackground = find(rootView, R.id.autocutLoadingBackground);
        autocutLoadingGroup = find(rootView, R.id.autocutLoadingGroup);
        autocutPlayButton = find(rootView, R.id.autocutPlayButton);
        autocutProcessingProgress = find(rootView, R.id.autocutProcessingProgress);
        autocutThemesRecyclerView = find(rootView, R.id.autocutThemesRecyclerView);
        autocutVideoPreview = find(rootView, R.id.autocutVideoPreview);
        autocutWarningSubtitle = find(rootView, R.id.autocutWarningSubtitle);
        imagePreview = find(rootView, R.id.imagePreview);
        presentingGroup = find(rootView, R.id.presentingGroup);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static FragmentAutocutBinding bind(View root) {
        return new FragmentAutocutBinding((FrameLayout) root);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, int id) {
        View view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(id));
        }
        return (T) view;
    }
}
