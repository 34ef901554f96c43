/*
 * Holds references to a large editor view tree. One static bind call looks up each view by id
 * under a given root and passes the results straight to the constructor, which stores them in
 * public final fields. No result is checked, so a field is null when its id is absent, and a view
 * of the wrong class fails inside bind. The nested footerBinding is assembled from three separate
 * ids. getRoot returns the view that bind was given, and bind also searches that view itself.
 */
package app.binding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.core.ui.widget.TitledImageView;
import com.fenriro.sdk.core.ui.widget.TrackCutView;
import com.fenriro.sdk.core.ui.widget.WaitDialogView;
import com.fenriro.sdk.veui.ui.PlaybackControllerView;
import com.fenriro.sdk.veui.ui.widget.BoardView;
import com.fenriro.sdk.veui.ui.widget.EditorActionsView;
import com.fenriro.sdk.veui.ui.widget.TimeLineEditorView;
import com.misavia.learning.R;

/**
 * Implements ViewBinding only through getRoot. The public final fields cannot be rebound, so after
 * the tree is inflated again a new binding is needed to reach the new views.
 */
public final class VideoEditorBinding implements ViewBinding {
    /**
     * Any View is accepted here, unlike EditorOverlayBinding, whose bind casts its root to
     * FrameLayout.
     */
    public final View rootView;

    /**
     * One of three RecyclerView fields, with effectsList and filterList. Each shows nothing until
     * the caller sets a layout manager and an adapter.
     */
    public final RecyclerView timelineList;

    public final TextView titleView;

    public final AppCompatImageView backView;

    public final TrackCutView trackCutView;

    public final TextView durationView;

    public final ImageView thumbnailView;

    /**
     * dividerView, indicatorView, shadowView, leftView, rightView and separatorView are typed only
     * as View. Any view class satisfies their lookups, so only the more specifically typed fields
     * can fail a cast in bind.
     */
    public final View dividerView;

    public final View indicatorView;

    public final EditorActionsView actionsView;

    public final TextView labelView;

    public final ImageView previewImage;

    public final View shadowView;

    public final ConstraintLayout toolbarLayout;

    public final ImageView playIcon;

    public final ConstraintLayout bottomLayout;

    public final ConstraintLayout controlsLayout;

    public final AppCompatImageView undoButton;

    public final BoardView boardView;

    public final AppCompatImageView redoButton;

    public final TextView valueView;

    /**
     * A LinearLayout found under its own id; footerBinding holds a separate LinearLayout, found by
     * configViewerParentView.
     */
    public final LinearLayout infoLayout;

    public final RecyclerView effectsList;

    public final TextView counterView;

    public final PlaybackControllerView playbackView;

    public final View leftView;

    public final View rightView;

    public final ImageView coverImage;

    public final TitledImageView titledImage;

    public final View separatorView;

    public final FrameLayout frameLayout;

    /**
     * Draws on its own surface, which by default sits behind the window. Drawing through its
     * holder works only between surfaceCreated and surfaceDestroyed.
     */
    public final SurfaceView surfaceView;

    public final TimeLineEditorView timelineView;

    public final TitledImageView titledPreview;

    public final ConstraintLayout panelLayout;

    public final RecyclerView filterList;

    public final WaitDialogView waitDialog;

    /**
     * volumeBar, speedBar and opacityBar are plain seek bars whose progress runs from 0 to max,
     * which is 100 unless the layout sets it. Nothing here links a bar to a label, so callers must
     * update label text themselves.
     */
    public final AppCompatSeekBar volumeBar;

    public final TextView startLabel;

    public final TextView endLabel;

    public final AppCompatSeekBar speedBar;

    public final TextView speedLabel;

    public final ImageView iconImage;

    public final AppCompatSeekBar opacityBar;

    public final TextView opacityLabel;

    public final TextView angleLabel;

    /**
     * Typed as AppCompatTextView, so a plain TextView under this id fails the cast in bind, even
     * though TextView fields elsewhere would accept it.
     */
    public final AppCompatTextView firstTextView;

    public final AppCompatTextView secondTextView;

    /**
     * Built inside bind from configViewerIcon, configViewerParentView and configViewerLabel rather
     * than looked up whole. Its getRoot returns the view found by configViewerParentView, so the
     * root is null when that id is absent, even if the icon and label exist.
     */
    public final LinearInfoBinding footerBinding;

    /**
     * Typed as plain View, so the caller must cast it before using any layout-specific methods.
     */
    public final View editorColorEffectsParentView;

    /**
     * Parameters follow the order of the lookups in bind. Many share a type such as ImageView,
     * TextView or View, so swapping two arguments still compiles and binds the wrong views without
     * any error.
     */
    public VideoEditorBinding(View rootView, RecyclerView timelineList, TextView titleView,
            AppCompatImageView backView, TrackCutView trackCutView, TextView durationView,
            ImageView thumbnailView, View dividerView, View indicatorView,
            EditorActionsView actionsView, TextView labelView, ImageView previewImage,
            View shadowView, ImageView toolbarImage, ConstraintLayout toolbarLayout, ImageView playIcon,
            ImageView bottomImage, ConstraintLayout bottomLayout, ConstraintLayout controlsLayout,
            ImageView controlsImage, ImageView controlsIcon, AppCompatImageView undoButton,
            BoardView boardView, AppCompatImageView redoButton, TextView valueView,
            LinearLayout infoLayout, RecyclerView effectsList, TextView counterView,
            PlaybackControllerView playbackView, View leftView, View rightView,
            ImageView coverImage, TitledImageView titledImage, View separatorView,
            FrameLayout frameLayout, SurfaceView surfaceView, TimeLineEditorView timelineView,
            AppCompatImageView recordButton, TitledImageView titledPreview,
            ConstraintLayout panelLayout, RecyclerView filterList, WaitDialogView waitDialog,
            AppCompatSeekBar volumeBar, TextView startLabel, TextView endLabel,
            LinearLayoutCompat controlsGroup, AppCompatSeekBar speedBar, TextView speedLabel,
            ImageView iconImage, AppCompatSeekBar opacityBar, TextView opacityLabel,
            TextView angleLabel, AppCompatTextView firstTextView, AppCompatTextView secondTextView,
            LinearInfoBinding footerBinding, View editorColorEffectsParentView) {
        // Each reference is stored as passed, with no null checks.
        this.rootView = rootView;
        this.timelineList = timelineList;
        this.titleView = titleView;
        this.backView = backView;
        this.trackCutView = trackCutView;
        this.durationView = durationView;
        this.thumbnailView = thumbnailView;
        this.dividerView = dividerView;
        this.indicatorView = indicatorView;
        this.actionsView = actionsView;
        this.labelView = labelView;
        this.previewImage = previewImage;
        this.shadowView = shadowView;
        this.toolbarLayout = toolbarLayout;
        this.playIcon = playIcon;
        this.bottomLayout = bottomLayout;
        this.controlsLayout = controlsLayout;
        this.undoButton = undoButton;
        this.boardView = boardView;
        this.redoButton = redoButton;
        this.valueView = valueView;
        this.infoLayout = infoLayout;
        this.effectsList = effectsList;
        this.counterView = counterView;
        this.playbackView = playbackView;
        this.leftView = leftView;
        this.rightView = rightView;
        this.coverImage = coverImage;
        this.titledImage = titledImage;
        this.separatorView = separatorView;
        this.frameLayout = frameLayout;
        this.surfaceView = surfaceView;
        this.timelineView = timelineView;
        this.titledPreview = titledPreview;
        this.panelLayout = panelLayout;
        this.filterList = filterList;
        this.waitDialog = waitDialog;
        this.volumeBar = volumeBar;
        this.startLabel = startLabel;
        this.endLabel = endLabel;
        this.speedBar = speedBar;
        this.speedLabel = speedLabel;
        this.iconImage = iconImage;
        this.opacityBar = opacityBar;
        this.opacityLabel = opacityLabel;
        this.angleLabel = angleLabel;
        this.firstTextView = firstTextView;
        this.secondTextView = secondTextView;
        this.footerBinding = footerBinding;
        this.editorColorEffectsParentView = editorColorEffectsParentView;
    }

    @Override
    public View getRoot() {
        // Returns the exact view passed to bind or to the constructor, not a parent worked out on
        // each call.
        return rootView;
    }

    /**
     * Looks the views up under rootView (EditorOverlayView, which inflates view_editor_overlay);
     * each view's id is its field's name.
     */
    public static VideoEditorBinding bind(View rootView) {
        // findViewById searches rootView itself and then its descendants depth-first, returning
        // the first match, so a duplicated id resolves to the earliest view in that order. Each
        // result is cast to the constructor's parameter type through generic inference: a view of
        // another class throws ClassCastException here, while an id that is not found just yields
        // null for that field. Arguments are evaluated left to right, and each lookup walks the
        // tree again.
        return new VideoEditorBinding(rootView,
                rootView.findViewById(R.id.timelineList),
                rootView.findViewById(R.id.titleView),
                rootView.findViewById(R.id.backView),
                rootView.findViewById(R.id.trackCutView),
                rootView.findViewById(R.id.durationView),
                rootView.findViewById(R.id.thumbnailView),
                rootView.findViewById(R.id.dividerView),
                rootView.findViewById(R.id.indicatorView),
                rootView.findViewById(R.id.actionsView),
                rootView.findViewById(R.id.labelView),
                rootView.findViewById(R.id.previewImage),
                rootView.findViewById(R.id.shadowView),
                rootView.findViewById(R.id.toolbarImage),
                rootView.findViewById(R.id.toolbarLayout),
                rootView.findViewById(R.id.playIcon),
                rootView.findViewById(R.id.bottomImage),
                rootView.findViewById(R.id.bottomLayout),
                rootView.findViewById(R.id.controlsLayout),
                rootView.findViewById(R.id.controlsImage),
                rootView.findViewById(R.id.controlsIcon),
                rootView.findViewById(R.id.undoButton),
                rootView.findViewById(R.id.boardView),
                rootView.findViewById(R.id.redoButton),
                rootView.findViewById(R.id.valueView),
                rootView.findViewById(R.id.infoLayout),
                rootView.findViewById(R.id.effectsList),
                rootView.findViewById(R.id.counterView),
                rootView.findViewById(R.id.playbackView),
                rootView.findViewById(R.id.leftView),
                rootView.findViewById(R.id.rightView),
                rootView.findViewById(R.id.coverImage),
                rootView.findViewById(R.id.titledImage),
                rootView.findViewById(R.id.separatorView),
                rootView.findViewById(R.id.frameLayout),
                rootView.findViewById(R.id.surfaceView),
                rootView.findViewById(R.id.timelineView),
                rootView.findViewById(R.id.recordButton),
                rootView.findViewById(R.id.titledPreview),
                rootView.findViewById(R.id.panelLayout),
                rootView.findViewById(R.id.filterList),
                rootView.findViewById(R.id.waitDialog),
                rootView.findViewById(R.id.volumeBar),
                rootView.findViewById(R.id.startLabel),
                rootView.findViewById(R.id.endLabel),
                rootView.findViewById(R.id.controlsGroup),
                rootView.findViewById(R.id.speedBar),
                rootView.findViewById(R.id.speedLabel),
                rootView.findViewById(R.id.iconImage),
                rootView.findViewById(R.id.opacityBar),
                rootView.findViewById(R.id.opacityLabel),
                rootView.findViewById(R.id.angleLabel),
                rootView.findViewById(R.id.firstTextView),
                rootView.findViewById(R.id.secondTextView),
                new LinearInfoBinding(rootView.findViewById(R.id.configViewerIcon),
                        rootView.findViewById(R.id.configViewerParentView),
                        rootView.findViewById(R.id.configViewerLabel)),
                rootView.findViewById(R.id.editorColorEffectsParentView));
    }

}
