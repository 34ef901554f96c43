/*
 * Tears down an auto-cut session in a coroutine. It sets the audio player's volume back to 1.0,
 * clears the pending auto-cut flag, releases the session when one is active, logs the draft-mode
 * flag, and resets the auto-cut state. Outside draft mode it also makes two further session calls
 * before that reset.
 */
package editor3;

import checks.ArgumentChecker;
import fileutil.CoroutineUtils;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import app.core.ext.Logger;
import logholder.LoggerHolder;

@DebugMetadata(c = "com.fenriro.sdk.veui.ui.editor.EditorViewModel$clearAutoCutSession$$inlined$launchCoroutine$1", f = "EditorViewModel.kt", l = {}, m = "invokeSuspend")
public final class ClearAutoCutSessionJob extends SuspendLambda implements Function2 {
    public Object scope;
    public final EditorViewModel viewModel;

    public ClearAutoCutSessionJob(EditorViewModel editorViewModel, Continuation continuation) {
        super(2, continuation);
        this.viewModel = editorViewModel;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((ClearAutoCutSessionJob) (Object) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        ClearAutoCutSessionJob clearAutoCutSessionJob = new ClearAutoCutSessionJob(this.viewModel, continuation);
        clearAutoCutSessionJob.scope = obj;
        return (Continuation<Unit>) (Continuation) clearAutoCutSessionJob;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineUtils.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        this.viewModel.audioPlayer.setVolume(1.0f);
        // Cleared early, so the flag is already false even if a later step throws.
        this.viewModel.autoCutPending = false;
        if (this.viewModel.isSessionActive()) {
            EditorViewModel.releaseSession(this.viewModel);
        }
        // isDraftMode is read once so the log and the branch below agree on the same value.
        boolean isDraftMode = this.viewModel.isDraftMode();
        String str = ArgumentChecker.buildMessage("clearAutoCutSession, isDraftMode = ", isDraftMode, "message", "EditorViewModel");
        Logger logger = LoggerHolder.logger;
        if (logger != null) {
            logger.log("EditorViewModel", str);
        }
        // In draft mode the two session calls are skipped, while the state reset below runs in
        // both modes.
        if (!isDraftMode) {
            this.viewModel.session.O();
            this.viewModel.session.c();
        }
        // Reset last, after volume, flag and session have been handled.
        this.viewModel.autoCutState.reset();
        return Unit.INSTANCE;
    }
}
