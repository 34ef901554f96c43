/*
 * Coroutine body that removes one draft from the view model's repository. invoke builds a fresh
 * copy through create with the same view model and draft, then runs invokeSuspend on it with Unit.
 * invokeSuspend first rethrows any failure carried in the resumed result, then calls removeDraft
 * once and completes with Unit without suspending.
 */
package drafts;

import app.effects.ui.Draft;

import fileutil.CoroutineUtils;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Removes the given draft through the view model's repository.
 */
@DebugMetadata(c = "com.fenriro.sdk.veui.ui.drafts.DraftsViewModel$removeDraft$1", f = "DraftsViewModel.kt", l = {}, m = "invokeSuspend")
public final class RemoveDraftContinuation extends SuspendLambda implements Function2 {

    public final Draft draft;
    public final DraftsViewModel viewModel;

    public RemoveDraftContinuation(DraftsViewModel draftsViewModel, Draft draft, Continuation<? super RemoveDraftContinuation> continuation) {
        // Arity 2 matches Function2: the coroutine scope and the continuation passed to invoke.
        super(2, (Continuation) continuation);
        viewModel = draftsViewModel;
        this.draft = draft;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        // Each start gets a new instance carrying the same view model and draft; the value
        // argument is ignored.
        return (Continuation<Unit>) (Continuation) new RemoveDraftContinuation(viewModel, draft, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object v1, Object v2) {
        return ((RemoveDraftContinuation) (Object) create((CoroutineScope) v1, (Continuation) v2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Runs before the removal, so a failed resume throws here and removeDraft is not called.
        CoroutineUtils.throwOnFailure(result);
        viewModel.repository.removeDraft(draft);
        return Unit.INSTANCE;
    }
}
