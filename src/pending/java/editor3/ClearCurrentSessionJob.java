/*
 * Clears the view model's current session from a coroutine by calling clearSession once, then
 * completes with Unit. The job carries only the view model, and create builds a fresh copy for
 * each run and drops the scope argument. A failed resume is rethrown before clearSession is
 * reached.
 */
package editor3;

import fileutil.CoroutineUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.fenriro.sdk.veui.ui.editor.EditorViewModel$clearCurrentSession$1$1", f = "EditorViewModel.kt", l = {}, m = "invokeSuspend")
public final class ClearCurrentSessionJob extends SuspendLambda implements Function2 {
    public final EditorViewModel viewModel;

    public ClearCurrentSessionJob(EditorViewModel editorViewModel, Continuation<? super ClearCurrentSessionJob> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = editorViewModel;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((ClearCurrentSessionJob) (Object) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new ClearCurrentSessionJob(this.viewModel, (Continuation) continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineUtils.throwOnFailure(obj);
        // Any exception from clearSession propagates out of the coroutine, since nothing here
        // catches it.
        this.viewModel.clearSession();
        return Unit.INSTANCE;
    }
}
