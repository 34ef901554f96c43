/*
 * Deletes the session's caption audio files as a coroutine body. It logs the action to the Android
 * log and, when a shared Logger is installed, to that logger too. It then asks the session to
 * clear the files matched by CaptionFileFilter. create stores the received scope in the copy, and
 * invokeSuspend runs once with no suspension.
 */
package editor3;

import android.util.Log;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import app.core.ext.Logger;
import logging.LoggerHolder;

@DebugMetadata(c = "com.fenriro.sdk.veui.ui.editor.EditorViewModel$clearPreviousCaptionsAudioAsync$$inlined$async$1", f = "EditorViewModel.kt", l = {}, m = "invokeSuspend")
public final class ClearPreviousCaptionsAudioJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final EditorViewModel viewModel;

    public ClearPreviousCaptionsAudioJob(EditorViewModel editorViewModel, Continuation continuation) {
        // Arity 2 matches Function2, which takes the scope and the continuation.
        super(2, continuation);
        this.viewModel = editorViewModel;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((ClearPreviousCaptionsAudioJob) (Object) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        ClearPreviousCaptionsAudioJob clearPreviousCaptionsAudioJob = new ClearPreviousCaptionsAudioJob(this.viewModel, continuation);
        // The scope value reaches invokeSuspend only through this field, so a copy made without it
        // would read null.
        clearPreviousCaptionsAudioJob.scope = value;
        return (Continuation<Unit>) (Continuation) clearPreviousCaptionsAudioJob;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        Log.d("EditorViewModel", "Clear previous captions audio files");
        Logger logger = LoggerHolder.logger;
        // LoggerHolder.logger may be unset; the Android log line is written either way.
        if (logger != null) {
            logger.log("EditorViewModel", "Clear previous captions audio files");
        }
        this.viewModel.session.clearFiles(CaptionFileFilter.INSTANCE);
        return Unit.INSTANCE;
    }
}
