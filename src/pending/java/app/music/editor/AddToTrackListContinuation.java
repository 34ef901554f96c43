/*
 * Suspend block that adds one EditorMusicEffect to the view model: it builds a new collection from
 * the effect and the current effects, passes it to updateEffects with false, registers the effect
 * with the editor session, and selects it.
 */
package app.music.editor;

import collectionutil.CollectionUtils;
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect;
import fileutil.CoroutineUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import java.util.Collection;

import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.fenriro.sdk.veui.ui.music.ZenteToViewModel$addToTrackList$1$1", f = "ZenteToViewModel.kt", l = {}, m = "invokeSuspend")
public final class AddToTrackListContinuation extends SuspendLambda implements Function2 {

    public final ZenteToViewModel viewModel;
    public final EditorMusicEffect effect;

    public AddToTrackListContinuation(ZenteToViewModel viewModel, EditorMusicEffect effect, Continuation<? super AddToTrackListContinuation> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = viewModel;
        this.effect = effect;
    }

    @Override
    public final Continuation<Unit> create(Object scope, Continuation<?> continuation) {
        // Copies keep the same view model and effect; the scope argument is dropped.
        return (Continuation<Unit>) (Continuation) new AddToTrackListContinuation(viewModel, this.effect, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Runs a fresh copy with Unit as its resume value.
        return ((AddToTrackListContinuation) (Object) create((CoroutineScope) p1, (Continuation) p2))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineUtils.throwOnFailure(obj);
        ZenteToViewModel viewModel = this.viewModel;
        // The effect list is read from getEffects when the block runs, not when it is created.
        viewModel.updateEffects(CollectionUtils.plus(effect, (Collection) viewModel.getEffects()), false);
        viewModel.editorSession.addMusicEffect(effect);
        // Selection comes last, after the effect is in both the effect list and the session.
        viewModel.applySelection(effect);
        return Unit.INSTANCE;
    }
}
