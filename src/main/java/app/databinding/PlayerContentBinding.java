package app.databinding;

import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.veui.ui.widget.BoardView;
import com.fenriro.sdk.veui.ui.widget.TimeLineEditorView;

/**
 * The player's content in a preview screen (the `player_content` merge layout): the video's
 * surface with the effects board over it, the play button, the position and total duration, and
 * the timeline under it. The views stand directly in the screen's root.
 */
public final class PlayerContentBinding implements ViewBinding {

    public final ConstraintLayout rootView;

    public final BoardView boardView;

    public final AppCompatImageButton playButton;

    public final TextView playingPositionView;

    public final SurfaceView surfaceView;

    public final TimeLineEditorView timelineVideoView;

    public final TextView totalDurationView;

    public PlayerContentBinding(
            final ConstraintLayout rootView,
            final BoardView boardView,
            final AppCompatImageButton playButton,
            final TextView playingPositionView,
            final SurfaceView surfaceView,
            final TimeLineEditorView timelineVideoView,
            final TextView totalDurationView
    ) {
        this.rootView = rootView;
        this.boardView = boardView;
        this.playButton = playButton;
        this.playingPositionView = playingPositionView;
        this.surfaceView = surfaceView;
        this.timelineVideoView = timelineVideoView;
        this.totalDurationView = totalDurationView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
