/*
 * Holds the icon and text views of a track's volume, each passed to the constructor and kept
 * final, with getRoot handing back the view they sit in. Nothing here looks the views up by id.
 */
package com.fenriro.sdk.veui.ui.widget.timeline;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;

/**
 * A track's volume (view_video_volume): its icon and its text.
 */
public final class VideoVolumeBinding implements ViewBinding {
    public final View root;

    public final ImageView videoVolumeIconView;

    public final TextView videoVolumeTextView;

    public VideoVolumeBinding(View root, ImageView videoVolumeIconView, TextView videoVolumeTextView) {
        this.root = root;
        this.videoVolumeIconView = videoVolumeIconView;
        this.videoVolumeTextView = videoVolumeTextView;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
