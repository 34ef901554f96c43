/*
 * Closes the current draft inside a coroutine. It first detaches playback by giving the player an
 * empty EffectStack and clearing its video ranges. It then either saves and resets through a
 * callback or resets the editor state at once, depending on saveFirst. The player steps run before
 * the reset in both branches.
 */
package editor3;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import app.effects.model.EffectStack;
import app.effects.pool.VideoPlayer;

@DebugMetadata(c = "com.fenriro.sdk.veui.ui.editor.EditorViewModel$closeDraft$$inlined$launchCoroutine$1", f = "EditorViewModel.kt", l = {}, m = "invokeSuspend")
public final class CloseDraftJob extends SuspendLambda implements Function2<Object, Object, Object> {
    // Fixed at construction and passed on by create, so every copy makes the same save-or-discard
    // choice.
    public final boolean saveFirst;
    public Object scope;
    public final EditorViewModel viewModel;

    public CloseDraftJob(Continuation continuation, EditorViewModel editorViewModel, boolean saveFirst) {
        super(2, continuation);
        this.viewModel = editorViewModel;
        this.saveFirst = saveFirst;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((CloseDraftJob) (Object) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        CloseDraftJob closeDraftJob = new CloseDraftJob(continuation, this.viewModel, this.saveFirst);
        closeDraftJob.scope = value;
        return (Continuation<Unit>) (Continuation) closeDraftJob;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        EditorViewModel editorViewModel = this.viewModel;
        // Built up front so the same reset action serves both branches: it is handed to
        // ResetAndCallback or invoked directly.
        ResetEditorState resetEditorState = new ResetEditorState(editorViewModel);
        VideoPlayer videoPlayer = editorViewModel.videoPlayer;
        if (videoPlayer != null) {
            videoPlayer.setEffects(new EffectStack());
        }
        // The player field is read and null-checked again, so a missing player makes each step
        // skip on its own check.
        VideoPlayer currentPlayer = editorViewModel.videoPlayer;
        if (currentPlayer != null) {
            currentPlayer.setVideoRanges(-1, kotlin.collections.CollectionsKt.emptyList());
        }
        if (this.saveFirst) {
            // Here the reset is not run directly; it runs only when saveThen invokes the
            // ResetAndCallback.
            editorViewModel.saveThen(new ResetAndCallback(editorViewModel, resetEditorState));
        } else {
            resetEditorState.invoke();
        }
        return Unit.INSTANCE;
    }
}
