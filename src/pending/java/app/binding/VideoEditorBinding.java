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

import com.fenriro.sdk.core.ui.widget.TitledImageView;
import com.fenriro.sdk.core.ui.widget.TrackCutView;
import com.fenriro.sdk.core.ui.widget.WaitDialogView;
import com.fenriro.sdk.veui.ui.PlaybackControllerView;
import com.fenriro.sdk.veui.ui.widget.BoardView;
import com.fenriro.sdk.veui.ui.widget.EditorActionsView;
import com.fenriro.sdk.veui.ui.widget.TimeLineEditorView;

/**
 * Holds the editor screen's views; all fields are final and assigned once in the constructor.
 */
public final class VideoEditorBinding implements q7.a_2 {
    public final View rootView;

    public final RecyclerView timelineList;

    public final TextView titleView;

    public final AppCompatImageView backView;

    public final TrackCutView trackCutView;

    public final TextView durationView;

    public final ImageView thumbnailView;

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

    public final TextView valueView;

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
     * The surface behind surfaceView exists only between surfaceCreated and surfaceDestroyed on
     * its holder.
     */
    public final SurfaceView surfaceView;

    public final TimeLineEditorView timelineView;

    public final TitledImageView titledPreview;

    public final ConstraintLayout panelLayout;

    public final RecyclerView filterList;

    public final WaitDialogView waitDialog;

    /**
     * volumeBar, speedBar and opacityBar share one type, so only the argument position tells them
     * apart.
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
     * firstTextView and secondTextView are both AppCompatTextView; their roles follow only from
     * argument order.
     */
    public final AppCompatTextView firstTextView;

    public final AppCompatTextView secondTextView;

    /**
     * Footer views are reached as footerBinding.iconView and so on, not through fields of this
     * class.
     */
    public final LinearInfoBinding footerBinding;

    /**
     * Many parameters share a type (ImageView, TextView, View, ConstraintLayout, AppCompatSeekBar,
     * RecyclerView), so the compiler cannot catch a swapped argument; the caller's order must
     * match this signature exactly.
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
            LinearInfoBinding footerBinding) {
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
    }

}
