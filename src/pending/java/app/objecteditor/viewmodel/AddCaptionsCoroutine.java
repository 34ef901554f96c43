/*
 * A one-shot coroutine body that, on a view model, adds a caption list to the current object
 * effects, logs it, and then sets the editor state to CAPTIONS_ADDED. create binds a fresh copy to
 * each new continuation, invoke runs that copy at once, and invokeSuspend does all the work in one
 * step without suspending.
 */
package app.objecteditor.viewmodel;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.editor.state.EditorState;
import app.logging.LoggerHolder;

import com.fenriro.sdk.veui.domain.effects.ObjectEffect;

import java.util.Collection;
import java.util.List;

import app.core.ext.Logger;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.fenriro.sdk.veui.ui.object.ObjectEffectEditorViewModel$addCaptionsEffects$1$1", f = "ObjectEffectEditorViewModel.kt", l = {}, m = "invokeSuspend")
public final class AddCaptionsCoroutine extends SuspendLambda implements Function2 {

    // Captions to add; when the list is empty the effect calls are skipped, but logging and the
    // state updates still run.
    public final List<ObjectEffect.c_2> captions;

    public final app.objecteditor.viewmodel.ObjectEffectEditorViewModel viewModel;

    public AddCaptionsCoroutine(
            final app.objecteditor.viewmodel.ObjectEffectEditorViewModel viewModel,
            final List<ObjectEffect.c_2> captions,
            final Continuation<? super app.objecteditor.viewmodel.AddCaptionsCoroutine> continuation2
    ) {
        // Arity 2 matches Function2: the CoroutineScope receiver plus the continuation.
        super(2, (Continuation) continuation2);
        this.viewModel = viewModel;
        this.captions = captions;
    }

    @Override
    @NonNull
    public final Continuation<Unit> create(
            @Nullable final Object objectValue,
            @NonNull final Continuation<?> continuation2
    ) {
        // A new instance per continuation keeps each run's state apart while sharing the same view
        // model and caption list.
        Continuation addCaptionsCoroutine = new app.objecteditor.viewmodel.AddCaptionsCoroutine(this.viewModel, this.captions, (Continuation) continuation2);
        return (Continuation) addCaptionsCoroutine;
    }

    @Override
    @Nullable
    public final Object invoke(
            @NonNull final Object objectValue,
            @Nullable final Object continuation2
    ) {
        // Builds the run for this scope and continuation, then starts it with Unit as the resume
        // value.
        return ((AddCaptionsCoroutine) create((CoroutineScope) objectValue, (Continuation) continuation2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    @Nullable
    public final Object invokeSuspend(
            @NonNull final Object objectValue
    ) {
        // Throws if the coroutine was resumed with a failed Result, so nothing below runs after an
        // error.
        ResultKt.throwOnFailure(objectValue);

        List<ObjectEffect.c_2> captions = this.captions;
        if (!captions.isEmpty()) {
            // The current effects are read only inside this branch, so an empty caption list
            // leaves them untouched.
            Collection<ObjectEffect> currentEffects = (Collection) this.viewModel.n();
            this.viewModel.B(d10.y_2.m0((Iterable) captions, currentEffects), false);
            this.viewModel.A(d10.y_2.e0(captions));
        }

        Log.d("CaptionsProcessor", "Captions added");
        // The shared logger may be null; then the message reaches only Logcat.
        Logger logger = LoggerHolder.logger;
        if (logger != null) {
            logger.log("CaptionsProcessor", "Captions added");
        }

        // These three view model calls run even when no captions were given.
        this.viewModel.l0(0);
        this.viewModel.g0(EditorState.CAPTIONS_ADDED);
        this.viewModel.h0(true);

        // Returning Unit completes the coroutine in a single step, since nothing here suspends.
        return Unit.INSTANCE;
    }
}
