/*
 * Fetches the text font effects in a coroutine and returns them as the coroutine's result, taken
 * directly from the view model's fontsRepository.getEffects(). There is no suspension point and no
 * state beyond the view model.
 */
package editor3;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.fenriro.sdk.veui.ui.editor.EditorViewModel$loadTextFonts$1$fonts$1", f = "EditorViewModel.kt", l = {}, m = "invokeSuspend")
public final class LoadTextFontsJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final EditorViewModel viewModel;

    public LoadTextFontsJob(EditorViewModel editorViewModel, Continuation<? super LoadTextFontsJob> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = editorViewModel;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((LoadTextFontsJob) (Object) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        // Each copy keeps only the view model; the scope argument is discarded.
        return (Continuation<Unit>) (Continuation) new LoadTextFontsJob(this.viewModel, (Continuation) continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        // No catch here: any exception from the repository reaches whoever awaits this coroutine.
        return this.viewModel.fontsRepository.getEffects();
    }
}
