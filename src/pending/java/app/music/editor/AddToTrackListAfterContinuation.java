/*
 * Suspend block that, when run, commits one EditorMusicEffect through the view model's
 * commitEffect; the effect and view model are fixed when the block is built.
 */
package app.music.editor;

import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect;
import fileutil.CoroutineUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.fenriro.sdk.veui.ui.music.ZenteToViewModel$addToTrackList$1$2", f = "ZenteToViewModel.kt", l = {}, m = "invokeSuspend")
public final class AddToTrackListAfterContinuation extends SuspendLambda implements Function2 {

    public final ZenteToViewModel viewModel;
    public final EditorMusicEffect effect;

    public AddToTrackListAfterContinuation(ZenteToViewModel viewModel, EditorMusicEffect effect, Continuation<? super AddToTrackListAfterContinuation> continuation) {
        // Arity 2 matches the scope and continuation arguments of invoke.
        super(2, (Continuation) continuation);
        this.viewModel = viewModel;
        this.effect = effect;
    }

    @Override
    public final Continuation<Unit> create(Object scope, Continuation<?> continuation) {
        // The copy carries the same view model and effect, so every run commits the effect chosen
        // at construction; scope is not kept.
        return (Continuation<Unit>) (Continuation) new AddToTrackListAfterContinuation(viewModel, this.effect, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Runs a fresh copy made by create with Unit as its resume value.
        return ((AddToTrackListAfterContinuation) (Object) create((CoroutineScope) p1, (Continuation) p2))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Checked before commitEffect, so anything thrown here leaves the effect uncommitted.
        CoroutineUtils.throwOnFailure(obj);
        viewModel.commitEffect(effect);
        return Unit.INSTANCE;
    }
}
