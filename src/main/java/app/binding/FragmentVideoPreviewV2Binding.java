/*
 * Holds the V2 preview's views as final fields set by the constructor. There is no bind or inflate
 * here, so the views are looked up elsewhere and passed in. Unlike the other bindings, the root
 * comes last in the constructor, after the eight child views, and getRoot returns it typed as
 * ConstraintLayout.
 */
package app.binding;

import android.view.SurfaceView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fenriro.sdk.veui.ui.widget.BoardView;

/**
 * The V2 preview: back, edit and next, the play button, seek bar and played time, the video's
 * surface and its effects board. The preview's own factory looks the views up.
 */
public final class FragmentVideoPreviewV2Binding implements ViewBinding {

    public final AppCompatImageButton backButton;

    public final AppCompatButton editButton;

    public final AppCompatButton nextButton;

    public final AppCompatImageButton playButton;

    public final AppCompatSeekBar playbackSeekbar;

    public final AppCompatTextView playbackTextView;

    /**
     * A SurfaceView draws on a separate surface that exists only between its holder's created and
     * destroyed callbacks.
     */
    public final SurfaceView surfaceView;

    public final BoardView timelineEffectEditorBoardView;

    public final ConstraintLayout rootView;

    /**
     * Arguments follow the field order, so a caller must put the root last.
     */
    public FragmentVideoPreviewV2Binding(
            final AppCompatImageButton backButton,
            final AppCompatButton editButton,
            final AppCompatButton nextButton,
            final AppCompatImageButton playButton,
            final AppCompatSeekBar playbackSeekbar,
            final AppCompatTextView playbackTextView,
            final SurfaceView surfaceView,
            final BoardView timelineEffectEditorBoardView,
            final ConstraintLayout rootView
    ) {
        this.backButton = backButton;
        this.editButton = editButton;
        this.nextButton = nextButton;
        this.playButton = playButton;
        this.playbackSeekbar = playbackSeekbar;
        this.playbackTextView = playbackTextView;
        this.surfaceView = surfaceView;
        this.timelineEffectEditorBoardView = timelineEffectEditorBoardView;
        this.rootView = rootView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
