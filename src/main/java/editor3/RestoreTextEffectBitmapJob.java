/*
 * Loads, in a coroutine, the bitmap stored for a serialized text effect by passing its bitmap URI
 * to the view model's session, and returns that bitmap as the coroutine result. The job carries
 * only the view model and the effect, and create copies both.
 */
package editor3;

import com.fenriro.sdk.veui.data.session.SerializableObjectEffect;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.fenriro.sdk.veui.ui.editor.EditorViewModel$restoreTextEffect$bitmap$1", f = "EditorViewModel.kt", l = {}, m = "invokeSuspend")
public final class RestoreTextEffectBitmapJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SerializableObjectEffect.SerializableTextEffect textEffect;
    public final EditorViewModel viewModel;

    public RestoreTextEffectBitmapJob(EditorViewModel editorViewModel, SerializableObjectEffect.SerializableTextEffect serializableTextEffect, Continuation<? super RestoreTextEffectBitmapJob> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = editorViewModel;
        this.textEffect = serializableTextEffect;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((RestoreTextEffectBitmapJob) (Object) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new RestoreTextEffectBitmapJob(this.viewModel, this.textEffect, (Continuation) continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed resume is rethrown before any load is attempted.
        kotlin.ResultKt.throwOnFailure(result);
        // Unlike the blur-mask job, there is no fallback: if loading throws, the exception reaches
        // the awaiting caller instead of a redrawn bitmap.
        return this.viewModel.session.loadBitmap(this.textEffect.getBitmapUri());
    }
}
