/*
 * A coroutine body that records an undo history entry for a music effect in the editor view model.
 * create copies the captured view model and effect into a fresh instance and stores the scope.
 * invoke then runs that instance's invokeSuspend at once. The body never suspends, so the entry is
 * pushed before invoke returns Unit.
 */
package app.editor.callbacks2;

import app.editor2.EffectHistory2;

import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect;
import com.fenriro.sdk.veui.ui.editor.v2.EditorMusicSelectAction;
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel$pushVoiceOver$$inlined$launchCoroutine$1", f = "VideoEditorV2ViewModel.kt", l = {}, m = "invokeSuspend")
public final class PushVoiceOverCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final EditorMusicEffect $effect$inlined;
    public final VideoEditorV2ViewModel this$0;
    // Set by create from its first argument, which is the coroutine scope.
    public Object scope;

    public PushVoiceOverCoroutine(Continuation continuation, VideoEditorV2ViewModel videoEditorV2ViewModel, EditorMusicEffect editorMusicEffect) {
        super(2, continuation);
        this.this$0 = videoEditorV2ViewModel;
        this.$effect$inlined = editorMusicEffect;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // Each launch gets a new instance with the same view model and effect, so this object can
        // start the work more than once.
        PushVoiceOverCoroutine pushVoiceOverCoroutine = new PushVoiceOverCoroutine(continuation, this.this$0, this.$effect$inlined);
        pushVoiceOverCoroutine.scope = obj;
        return (Continuation<Unit>) (Continuation) pushVoiceOverCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Creates and runs in one step; since invokeSuspend has no suspension point, the push
        // completes synchronously here.
        PushVoiceOverCoroutine pushVoiceOverCoroutine = (PushVoiceOverCoroutine) (Object) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        pushVoiceOverCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if this coroutine was resumed with a failure result instead of Unit.
        ResultKt.throwOnFailure(obj);
        // Stores one entry that pairs the effect with two actions, both bound to this view model
        // and this same effect.
        this.this$0.pushToUndo(new EffectHistory2.HistoryEntry(this.$effect$inlined, new ApplyMusicEffectAction(this.this$0, this.$effect$inlined), new EditorMusicSelectAction(this.this$0, this.$effect$inlined)));
        return Unit.INSTANCE;
    }
}
