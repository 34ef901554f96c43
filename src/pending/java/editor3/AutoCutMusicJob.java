/*
 * Pauses the view model's playback from a coroutine when its playback state reads as
 * TimelineState.PLAYING, and does nothing otherwise. The job carries only the view model, and
 * create drops the scope argument. invokeSuspend runs once without suspending, after rethrowing
 * any failed resume.
 */
package editor3;

import fileutil.CoroutineUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import app.effects6.TimelineState;

@DebugMetadata(c = "com.fenriro.sdk.veui.ui.editor.EditorViewModel$applyAutoCutMusic$3", f = "EditorViewModel.kt", l = {}, m = "invokeSuspend")
public final class AutoCutMusicJob extends SuspendLambda implements Function2 {
    public final EditorViewModel viewModel;

    public AutoCutMusicJob(EditorViewModel editorViewModel, Continuation<? super AutoCutMusicJob> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = editorViewModel;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((AutoCutMusicJob) (Object) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new AutoCutMusicJob(this.viewModel, (Continuation) continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineUtils.throwOnFailure(obj);
        // Only a PLAYING state triggers pause, so any other state leaves the player alone. The
        // state is read from playbackState.d() when the job runs, not when it is built.
        if (this.viewModel.playbackState.d() == TimelineState.PLAYING) {
            this.viewModel.pause();
        }
        return Unit.INSTANCE;
    }
}
