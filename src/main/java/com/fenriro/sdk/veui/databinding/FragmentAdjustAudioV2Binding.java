package com.fenriro.sdk.veui.databinding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.binding.DialogHeaderBinding;
import app.databinding.PlayerContentBinding;

import com.fenriro.sdk.core.ui.widget.TrackCutView;
import com.fenriro.sdk.veui.ui.widget.BoardView;
import com.fenriro.sdk.veui.ui.widget.TimeLineEditorView;
import com.misavia.learning.R;

/**
 * The adjust-audio screen: its header (title, done, cancel), the player's content, and the music
 * track's cut view with the hint and the start and duration labels.
 */
public final class FragmentAdjustAudioV2Binding implements ViewBinding {

    public final ConstraintLayout rootView;

    public final TextView adjustDurationView;

    public final TextView adjustHintView;

    public final TextView adjustStartPositionView;

    public final DialogHeaderBinding bottomActionsView;

    public final PlayerContentBinding mergeBinding;

    public final TrackCutView trackCutView;

    public FragmentAdjustAudioV2Binding(
            final ConstraintLayout rootView,
            final TextView adjustDurationView,
            final TextView adjustHintView,
            final TextView adjustStartPositionView,
            final DialogHeaderBinding bottomActionsView,
            final PlayerContentBinding mergeBinding,
            final TrackCutView trackCutView
    ) {
        this.rootView = rootView;
        this.adjustDurationView = adjustDurationView;
        this.adjustHintView = adjustHintView;
        this.adjustStartPositionView = adjustStartPositionView;
        this.bottomActionsView = bottomActionsView;
        this.mergeBinding = mergeBinding;
        this.trackCutView = trackCutView;
    }

    /** Looks the children up in order; the exception names the first one missing. */
    public static FragmentAdjustAudioV2Binding bind(View view) {
        int id = R.id.adjustDurationView;
        TextView duration = ViewBindings.findChildViewById(view, id);
        if (duration != null) {
            id = R.id.adjustHintView;
            TextView hint = ViewBindings.findChildViewById(view, id);
            if (hint != null) {
                id = R.id.adjustStartPositionView;
                TextView start = ViewBindings.findChildViewById(view, id);
                if (start != null) {
                    id = R.id.bottomActionsView;
                    View header = ViewBindings.findChildViewById(view, id);
                    if (header != null) {
                        ConstraintLayout root = (ConstraintLayout) view;
                        id = R.id.boardView;
                        BoardView board = ViewBindings.findChildViewById(view, id);
                        if (board != null) {
                            id = R.id.playButton;
                            AppCompatImageButton play = ViewBindings.findChildViewById(view, id);
                            if (play != null) {
                                id = R.id.playingPositionView;
                                TextView position = ViewBindings.findChildViewById(view, id);
                                if (position != null) {
                                    id = R.id.surfaceView;
                                    SurfaceView surface = ViewBindings.findChildViewById(view, id);
                                    if (surface != null) {
                                        id = R.id.timelineVideoView;
                                        TimeLineEditorView timeline = ViewBindings.findChildViewById(view, id);
                                        if (timeline != null) {
                                            id = R.id.totalDurationView;
                                            TextView total = ViewBindings.findChildViewById(view, id);
                                            if (total != null) {
                                                id = R.id.trackCutView;
                                                TrackCutView trackCut = ViewBindings.findChildViewById(view, id);
                                                if (trackCut != null) {
                                                    return new FragmentAdjustAudioV2Binding(root, duration, hint, start,
                                                            DialogHeaderBinding.bind(header),
                                                            new PlayerContentBinding(root, board, play, position, surface,
                                                                    timeline, total),
                                                            trackCut);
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
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
