/*
 * Persists one object effect in a coroutine. It converts the effect to its serializable form with
 * help from the view model's media file store, then hands the result to the session's
 * serializeObjectEffect. Effects whose conversion yields null are not persisted, and nothing is
 * reported for them. create copies the effect and view model and keeps the scope in the new
 * instance.
 */
package editor3;

import com.fenriro.sdk.veui.data.session.SerializableObjectEffect;
import com.fenriro.sdk.veui.domain.effects.ObjectEffect;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import app.network.MediaFileStore;
import app.editor.view.EffectMappingKtKt;

@DebugMetadata(c = "com.fenriro.sdk.veui.ui.editor.EditorViewModel$serializeEffect$$inlined$launchCoroutine$1", f = "EditorViewModel.kt", l = {}, m = "invokeSuspend")
public final class SerializeEffectJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final ObjectEffect effect;
    public final EditorViewModel viewModel;

    public SerializeEffectJob(Continuation continuation, ObjectEffect objectEffect, EditorViewModel editorViewModel) {
        super(2, continuation);
        this.effect = objectEffect;
        this.viewModel = editorViewModel;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((SerializeEffectJob) (Object) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        SerializeEffectJob serializeEffectJob = new SerializeEffectJob(continuation, this.effect, this.viewModel);
        serializeEffectJob.scope = value;
        return (Continuation<Unit>) (Continuation) serializeEffectJob;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        MediaFileStore mediaFileStore = this.viewModel.mediaFileStore;
        // The media file store is read from the view model when the coroutine runs, not when the
        // job is built.
        SerializableObjectEffect serializableObject = EffectMappingKtKt.toSerializableObject(this.effect, mediaFileStore);
        // A null conversion skips the session call, and the job still completes normally with
        // Unit.
        if (serializableObject != null) {
            this.viewModel.session.serializeObjectEffect(serializableObject);
        }
        return Unit.INSTANCE;
    }
}
