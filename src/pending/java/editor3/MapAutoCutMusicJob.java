/*
 * Notifies the view model that auto-cut music mapping has finished by calling onAutoCutMusicMapped
 * inside a coroutine, then completes with Unit. The job holds only the view model, and create
 * builds a fresh copy for each run without keeping the scope. A failed resume is rethrown before
 * the callback runs.
 */
package editor3;

import fileutil.CoroutineUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.fenriro.sdk.veui.ui.editor.EditorViewModel$mapAutoCutMusicResult$2$1", f = "EditorViewModel.kt", l = {}, m = "invokeSuspend")
public final class MapAutoCutMusicJob extends SuspendLambda implements Function2 {
    public final EditorViewModel viewModel;

    public MapAutoCutMusicJob(EditorViewModel editorViewModel, Continuation<? super MapAutoCutMusicJob> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = editorViewModel;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((MapAutoCutMusicJob) (Object) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new MapAutoCutMusicJob(this.viewModel, (Continuation) continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineUtils.throwOnFailure(obj);
        // Nothing here catches, so any exception from the callback propagates out of the
        // coroutine.
        this.viewModel.onAutoCutMusicMapped();
        return Unit.INSTANCE;
    }
}
