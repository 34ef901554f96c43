/*
 * Suspend block bound to one ZenteToViewModel; when run it posts PlaybackState.Paused, wrapped in
 * a SingleEvent, to the view model's playback-state LiveData.
 */
package app.music.editor;

import app.state.PlaybackState;
import app.ui2.SingleEvent;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.jvm.internal.DebugMetadata;

/**
 * Pauses playback when the equalizer could not be applied (the filter tool failed to start).
 */
@DebugMetadata(c = "com.fenriro.sdk.veui.ui.music.ZenteToViewModel$applyEqualizerEffect$1$fileToPlay$applied$1", f = "ZenteToViewModel.kt", l = {}, m = "invokeSuspend")
public final class ApplyEqualizerContinuation extends SuspendLambda implements Function2<Object, Object, Object> {

    public final ZenteToViewModel viewModel;

    public ApplyEqualizerContinuation(ZenteToViewModel viewModel, Continuation<? super ApplyEqualizerContinuation> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation<Unit> create(Object scope, Continuation<?> continuation) {
        // Ignores scope; the new block keeps the same view model and the given continuation.
        return (Continuation<Unit>) (Continuation) new ApplyEqualizerContinuation(viewModel, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Runs a fresh copy from create with Unit as input; a first argument that is not a
        // CoroutineScope fails the cast.
        return ((ApplyEqualizerContinuation) (Object) create((CoroutineScope) p1, (Continuation) p2))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows a failed resume result before the state is touched.
        ResultKt.throwOnFailure(obj);
        // LiveData.setValue must run on the main thread, so this block needs a main-thread
        // dispatcher.
        viewModel.getPlaybackStateLiveData().setValue(new SingleEvent<>(PlaybackState.Paused.INSTANCE));
        return Unit.INSTANCE;
    }
}
