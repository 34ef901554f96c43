/*
 * Suspend block that starts the view model's voice recorder at an offset measured from the
 * recording start position, passing a new ViewModelAction for the view model.
 */
package app.music.editor;

import fileutil.CoroutineUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.fenriro.sdk.veui.ui.music.ZenteToViewModel$startVoiceRecordingInternal$$inlined$launchCoroutine$1", f = "ZenteToViewModel.kt", l = {}, m = "invokeSuspend")
public final class StartVoiceRecordingContinuation extends SuspendLambda implements Function2 {

    public Object scope;
    public final ZenteToViewModel viewModel;

    public StartVoiceRecordingContinuation(ZenteToViewModel viewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation<Unit> create(Object scope, Continuation<?> continuation) {
        StartVoiceRecordingContinuation copy = new StartVoiceRecordingContinuation(viewModel, continuation);
        // Unlike the other blocks, the scope given to create is kept on the copy; invokeSuspend
        // reads it back by cast.
        copy.scope = scope;
        return (Continuation<Unit>) (Continuation) copy;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // invoke runs a fresh copy with Unit as its resume value.
        return ((StartVoiceRecordingContinuation) (Object) create((CoroutineScope) p1, (Continuation) p2))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineUtils.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        ZenteToViewModel viewModel = this.viewModel;
        // The offset is currentPosition minus recordStartPosition, read when the block runs: e.g.
        // 5000 and 2000 give 3000; a position before the start gives a negative value.
        long elapsed = viewModel.currentPosition - viewModel.recordStartPosition;
        viewModel.voiceRecorder.startRecording(elapsed, new ViewModelAction(viewModel));
        return Unit.INSTANCE;
    }
}
