/*
 * A coroutine body that maps a list of object effects through
 * EffectMappingKt.toSerializableObjects, together with the view model's U, and passes the result
 * to d.D after first calling d.V. As with other suspend lambdas, create copies it onto a new
 * continuation and invoke runs that copy. Any failure leaves through rethrowUnchecked as the
 * original throwable.
 */
package app.objecteditor.viewmodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.editor.view.EffectMappingKt;

import com.fenriro.sdk.veui.domain.effects.ObjectEffect;

import java.util.ArrayList;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.fenriro.sdk.veui.ui.object.ObjectEffectEditorViewModel$serializeEffects$2", f = "ObjectEffectEditorViewModel.kt", l = {}, m = "invokeSuspend")
public final class SerializeEffectsCoroutine extends SuspendLambda implements Function2 {

    // Effects to map, stored as the caller's list itself, so changes made before the run starts
    // are seen.
    public final List<ObjectEffect> effects;

    public final app.objecteditor.viewmodel.ObjectEffectEditorViewModel viewModel;

    @Override
    public final Object invoke(
            final Object coroutineScope,
            final Object continuation2
    ) {
        // Creates the run for the given scope and continuation and starts it with Unit as the
        // resume value.
        return ((SerializeEffectsCoroutine) create((CoroutineScope) coroutineScope, (Continuation) continuation2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    @Nullable
    public final Object invokeSuspend(
            @NonNull final Object objectValue
    ) {
        try {
            // Throws at once if resumed with a failed Result, skipping the mapping.
            ResultKt.throwOnFailure(objectValue);

            // d.V is called before mapping starts; if the mapping throws, d.D is never called.
            this.viewModel.d.V();
            ArrayList asSerializableEffect = EffectMappingKt.toSerializableObjects(this.effects, this.viewModel.U);
            this.viewModel.d.D(asSerializableEffect);

            return Unit.INSTANCE;
        } catch (Throwable throwable) {
            // rethrowUnchecked always throws the caught throwable unchanged; the throw keyword
            // only tells the compiler this path ends.
            throw rethrowUnchecked(throwable);
        }
    }

    public SerializeEffectsCoroutine(
            final app.objecteditor.viewmodel.ObjectEffectEditorViewModel viewModel,
            final List<? extends ObjectEffect> effects,
            final Continuation<? super SerializeEffectsCoroutine> continuation2
    ) {
        // Arity 2: the CoroutineScope receiver and the continuation.
        super(2, (Continuation) continuation2);
        this.viewModel = viewModel;
        // The unchecked cast widens the wildcard type so the same list can be stored and passed
        // on; no copy is made.
        this.effects = (List<ObjectEffect>) ((Object) effects);
    }

    @Override
    @NonNull
    public final Continuation<Unit> create(
            @Nullable final Object objectValue,
            @NonNull final Continuation<?> continuation2
    ) {
        // Each new continuation gets its own instance sharing the view model and the effect list.
        SerializeEffectsCoroutine effectSerializeCoroutine = new SerializeEffectsCoroutine(this.viewModel, this.effects, (Continuation) continuation2);
        return (Continuation) effectSerializeCoroutine;
    }

    // Rethrows any throwable, checked ones included, without wrapping it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so no ClassCastException occurs and checked
        // exceptions pass out undeclared.
        throw (T) thrown;
    }
}
