/*
 * Holds a video surface, buttons, texts, a list and three constraint groups, all passed to the
 * constructor with no lookup or checks. No root is stored: getRoot walks up from controlsGroup on
 * each call.
 */
package app.binding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;

public final class VideoScreenBinding implements ViewBinding {
    /**
     * A ConstraintLayout Group draws nothing. It only changes the visibility and elevation of the
     * views it references, and it works only as a child of a ConstraintLayout.
     */
    public final Group controlsGroup;

    public final AppCompatImageView coverImage;

    public final AppCompatImageButton playButton;

    public final AppCompatImageButton backButton;

    public final Button actionButton;

    public final TextView titleView;

    public final TextView subtitleView;

    public final View dividerView;

    /**
     * As with controlsGroup, this group's visibility is applied to every view it references on the
     * next layout, overriding their own settings.
     */
    public final Group loadingGroup;

    public final AppCompatImageButton muteButton;

    public final FrameLayout containerLayout;

    public final RecyclerView itemList;

    public final TextView durationView;

    /**
     * Draws on its own surface; drawing through its holder is possible only between the
     * surfaceCreated and surfaceDestroyed callbacks.
     */
    public final SurfaceView videoSurface;

    public final TextView timeView;

    public final View overlayView;

    public final ShapeableImageView avatarImage;

    public final Group emptyGroup;

    public final TextView counterView;

    /**
     * Arguments are stored in order. Many share a type, so swapping two of them compiles but binds
     * the wrong views.
     */
    public VideoScreenBinding(Group controlsGroup, AppCompatImageView coverImage,
            AppCompatImageButton playButton, AppCompatImageButton backButton, Button actionButton,
            TextView titleView, TextView subtitleView, View dividerView, Group loadingGroup,
            AppCompatImageButton muteButton, FrameLayout containerLayout, RecyclerView itemList,
            TextView durationView, SurfaceView videoSurface, TextView timeView, View overlayView,
            ShapeableImageView avatarImage, Group emptyGroup, TextView counterView) {
        this.controlsGroup = controlsGroup;
        this.coverImage = coverImage;
        this.playButton = playButton;
        this.backButton = backButton;
        this.actionButton = actionButton;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.dividerView = dividerView;
        this.loadingGroup = loadingGroup;
        this.muteButton = muteButton;
        this.containerLayout = containerLayout;
        this.itemList = itemList;
        this.durationView = durationView;
        this.videoSurface = videoSurface;
        this.timeView = timeView;
        this.overlayView = overlayView;
        this.avatarImage = avatarImage;
        this.emptyGroup = emptyGroup;
        this.counterView = counterView;
    }

    /** The callers hand no root: it is the parent of the bound views. */
    @Override
    public View getRoot() {
        // Returns null while controlsGroup has no parent; when the group sits in a
        // ConstraintLayout, that layout is the result.
        return (View) controlsGroup.getParent();
    }
}
