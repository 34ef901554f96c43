/*
 * Suspend block that, when run, calls setPlayState(false, false) and then seekPlayer(0) on its
 * view model.
 */
package app.music.editor;

import fileutil.CoroutineUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import app.effects6.TimelineBaseViewModel;

@DebugMetadata(c = "com.fenriro.sdk.veui.ui.music.ZenteToViewModel$stopVoiceRecordingInternal$$inlined$launchCoroutine$1", f = "ZenteToViewModel.kt", l = {}, m = "invokeSuspend")
public final class StopVoiceRecordingContinuation extends SuspendLambda implements Function2 {

    // Set only on copies made by create; the constructor leaves it null.
    public Object scope;
    public final ZenteToViewModel viewModel;

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((StopVoiceRecordingContinuation) (Object) create((CoroutineScope) p1, (Continuation) p2))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineUtils.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        // ZenteToViewModel is used as a TimelineBaseViewModel here; both calls come from that
        // type.
        TimelineBaseViewModel viewModel = this.viewModel;
        viewModel.setPlayState(false, false);
        // Runs after setPlayState, so the seek to 0 follows the play-state change.
        viewModel.seekPlayer(0);
        return Unit.INSTANCE;
    }

    public StopVoiceRecordingContinuation(ZenteToViewModel viewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation<Unit> create(Object scope, Continuation<?> continuation) {
        // Each copy keeps the same view model and the given scope.
        StopVoiceRecordingContinuation copy = new StopVoiceRecordingContinuation(viewModel, continuation);
        copy.scope = scope;
        return (Continuation<Unit>) (Continuation) copy;
    }
}
