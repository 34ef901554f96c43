/*
 * Binds the timeline effect editor under a CoordinatorLayout root. It covers a playback
 * controller, a board view, an inner ConstraintLayout, a surface view in its frame and a video
 * timeline in its frame. It also holds an action button list in its container and a
 * voice-recording button and container with an undo text. bind checks that a barrier exists, then
 * finds the other twelve descendants by id in turn and builds the binding. The first absent view
 * ends the search with an exception naming it.
 */
package app.binding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.veui.ui.PlaybackControllerView;
import com.fenriro.sdk.veui.ui.widget.BoardView;
import com.fenriro.sdk.veui.ui.widget.music.VoiceRecordingButton;
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineContainerView;
import com.misavia.learning.R;

import app.ui.UiUtils;

public final class TimelineEffectEditorBinding implements ViewBinding {

    /**
     * The view bind received. getRoot returns it typed as View.
     */
    public final CoordinatorLayout root;

    public final FrameLayout actionButtonsContainer;

    public final RecyclerView actionButtonsList;

    public final BoardView boardView;

    /**
     * Inner ConstraintLayout found by timelineEffectEditorParentView, distinct from root.
     */
    public final ConstraintLayout parentView;

    public final PlaybackControllerView playbackController;

    public final FrameLayout surfaceParent;

    public final SurfaceView surfaceView;

    /**
     * Found by voiceRecordingControllerUndoButton. The cast in bind requires that view to be a
     * TextView or a subclass.
     */
    public final TextView undoButton;

    public final TimelineContainerView videoTimeline;

    public final FrameLayout videoTimelineParent;

    public final VoiceRecordingButton voiceRecordingButton;

    public final FrameLayout voiceRecordingContainer;

    /**
     * Parameters follow the order in which bind finds the views. Four of them are FrameLayouts, so
     * swapping any two compiles and silently sends views to the wrong fields.
     */
    public TimelineEffectEditorBinding(
            final CoordinatorLayout root,
            final PlaybackControllerView playbackView,
            final FrameLayout actionButtonsContainer,
            final RecyclerView actionButtonsList,
            final BoardView boardView,
            final ConstraintLayout parentView,
            final FrameLayout surfaceParent,
            final SurfaceView surfaceView,
            final FrameLayout videoTimelineParent,
            final TimelineContainerView videoTimeline,
            final VoiceRecordingButton voiceRecordingButton,
            final FrameLayout voiceRecordingContainer,
            final TextView undoButton
    ) {
        this.root = root;
        this.playbackController = playbackView;
        this.actionButtonsContainer = actionButtonsContainer;
        this.actionButtonsList = actionButtonsList;
        this.boardView = boardView;
        this.parentView = parentView;
        this.surfaceParent = surfaceParent;
        this.surfaceView = surfaceView;
        this.videoTimelineParent = videoTimelineParent;
        this.videoTimeline = videoTimeline;
        this.voiceRecordingButton = voiceRecordingButton;
        this.voiceRecordingContainer = voiceRecordingContainer;
        this.undoButton = undoButton;
    }

    @Override
    public View getRoot() {
        return root;
    }

    /**
     * Looks up each required descendant in order and returns only when all are present. Example:
     * if the surface view is absent, id is R.id.timelineEffectEditorSurfaceView when the chain
     * breaks, and the message names that id.
     */
    public static TimelineEffectEditorBinding bind(View view) {
        int id = R.id.bottomControlsBarrier;
        // The barrier must exist before anything else is checked, but it is only tested for null
        // and not passed on. A layout without it fails with the barrier's name even if every other
        // view is there.
        if ((Barrier) UiUtils.findDescendantViewById(R.id.bottomControlsBarrier, view) != null) {
            // Cast only after the barrier is found. When the barrier is absent, a root of the
            // wrong type still yields the missing-view error rather than ClassCastException.
            CoordinatorLayout root = (CoordinatorLayout) view;
            id = R.id.playbackView;
            PlaybackControllerView PlaybackControllerView = (PlaybackControllerView) UiUtils.findDescendantViewById(R.id.playbackView, view);
            if (PlaybackControllerView != null) {
                id = R.id.timelineEffectEditorActionButtonsContainer;
                FrameLayout btnContainer = (FrameLayout) UiUtils.findDescendantViewById(R.id.timelineEffectEditorActionButtonsContainer, view);
                if (btnContainer != null) {
                    id = R.id.timelineEffectEditorActionButtonsRecyclerView;
                    RecyclerView btnRv = (RecyclerView) UiUtils.findDescendantViewById(R.id.timelineEffectEditorActionButtonsRecyclerView, view);
                    if (btnRv != null) {
                        id = R.id.timelineEffectEditorBoardView;
                        BoardView boardView = (BoardView) UiUtils.findDescendantViewById(R.id.timelineEffectEditorBoardView, view);
                        if (boardView != null) {
                            id = R.id.timelineEffectEditorParentView;
                            ConstraintLayout layout = (ConstraintLayout) UiUtils.findDescendantViewById(R.id.timelineEffectEditorParentView, view);
                            if (layout != null) {
                                id = R.id.timelineEffectEditorSurfaceParentView;
                                FrameLayout surfaceContainer = (FrameLayout) UiUtils.findDescendantViewById(R.id.timelineEffectEditorSurfaceParentView, view);
                                if (surfaceContainer != null) {
                                    id = R.id.timelineEffectEditorSurfaceView;
                                    SurfaceView sv = (SurfaceView) UiUtils.findDescendantViewById(R.id.timelineEffectEditorSurfaceView, view);
                                    if (sv != null) {
                                        id = R.id.timelineEffectEditorVideoTimelineParentView;
                                        FrameLayout timelineContainer = (FrameLayout) UiUtils.findDescendantViewById(R.id.timelineEffectEditorVideoTimelineParentView, view);
                                        if (timelineContainer != null) {
                                            id = R.id.timelineEffectEditorVideoTimelineView;
                                            TimelineContainerView timelineContainerView = (TimelineContainerView) UiUtils.findDescendantViewById(R.id.timelineEffectEditorVideoTimelineView, view);
                                            if (timelineContainerView != null) {
                                                id = R.id.timelineEffectEditorVoiceRecordingBtn;
                                                VoiceRecordingButton voiceRecordingButton = (VoiceRecordingButton) UiUtils.findDescendantViewById(R.id.timelineEffectEditorVoiceRecordingBtn, view);
                                                if (voiceRecordingButton != null) {
                                                    id = R.id.timelineEffectEditorVoiceRecordingContainer;
                                                    FrameLayout voiceRecContainer = (FrameLayout) UiUtils.findDescendantViewById(R.id.timelineEffectEditorVoiceRecordingContainer, view);
                                                    if (voiceRecContainer != null) {
                                                        id = R.id.voiceRecordingControllerUndoButton;
                                                        TextView undoBtn = (TextView) UiUtils.findDescendantViewById(R.id.voiceRecordingControllerUndoButton, view);
                                                        if (undoBtn != null) {
                                                            // Arguments line up one to one with the
                                                            // constructor's parameters, so keep both lists in
                                                            // the same order when adding a view.
                                                            return new TimelineEffectEditorBinding(root, PlaybackControllerView, btnContainer, btnRv, boardView, layout, surfaceContainer, sv, timelineContainer, timelineContainerView, voiceRecordingButton, voiceRecContainer, undoBtn);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached on the first null lookup. getResourceName turns id into its package:type/entry
        // name for the message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
