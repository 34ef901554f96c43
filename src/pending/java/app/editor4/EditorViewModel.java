/*
 * A view model that hands its player, binding and duration collaborators to BaseGarneRexViewModel
 * and keeps the time formatter and position resolver. It also builds state holders whose values
 * come only from constructor input. The CaptionsViewModel is read once, during construction, and
 * is not stored.
 */
package app.editor4;

import androidx.lifecycle.q0_2;

import app.garnerex.viewmodel.BaseGarneRexViewModel;
import app.background.MediaDurationReader;
import app.effects.ui.MediaPlayerControls;
import app.effects.ui.PlaybackController;
import app.effects.ui.PositionResolver;
import app.effects.ui.TimeFormatter;
import app.ui2.SingleEvent;
import app.wiring.CaptionsViewModel;
import app.wiring.ChildBinding;

import text.StringMatcher;

public final class EditorViewModel extends BaseGarneRexViewModel {
    public final TimeFormatter timeFormatter;
    public final PositionResolver positionResolver;

    public EditorViewModel(
            final ChildBinding childBinding,
            final MediaPlayerControls mediaPlayerControls,
            final MediaDurationReader mediaDurationReader,
            final PlaybackController playbackController,
            final CaptionsViewModel ct,
            final TimeFormatter timeFormatter,
            final PositionResolver positionResolver) {
        // The argument order differs from the parameter list: the playback controller goes second
        // and the media player controls third.
        super(childBinding, playbackController, mediaPlayerControls, mediaDurationReader);
        this.timeFormatter = timeFormatter;
        this.positionResolver = positionResolver;
        // State holders are created here but not kept
        new q0_2<>();
        new q0_2<>();
        new q0_2<>();
        new q0_2<>();
        new q0_2<>();
        // True only when all four caption texts are non-empty according to StringMatcher; a single
        // empty title is enough to make it false.
        new q0_2<>(Boolean.valueOf(!StringMatcher.isEmpty(ct.titleText) && !StringMatcher.isEmpty(ct.subtitleText)
                && !StringMatcher.isEmpty(ct.confirmText) && !StringMatcher.isEmpty(ct.cancelText)));
        new q0_2<>(new SingleEvent(Boolean.FALSE));
    }
}
