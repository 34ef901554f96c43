/*
 * A coroutine body that saves the editor's applied effects. It logs the call to Logcat and, when
 * one is installed, to the shared app logger. It then hands the effects manager's applied effects
 * to its editor session's saveEffects. As with the other coroutine bodies here, create builds a
 * fresh instance holding the view model, and invoke runs it at once. Nothing suspends, so the save
 * has finished when invoke returns.
 */
package app.editor.callbacks2;

import android.util.Log;

import app.core.ext.Logger;
import logging.LoggerHolder;

import com.fenriro.sdk.veui.domain.EffectsManager;
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel$saveChanges$$inlined$launchCoroutine$1", f = "VideoEditorV2ViewModel.kt", l = {}, m = "invokeSuspend")
public final class SaveChangesCoroutine extends SuspendLambda implements Function2 {
    public final VideoEditorV2ViewModel editorViewModel;
    public Object scope;

    public SaveChangesCoroutine(VideoEditorV2ViewModel videoEditorV2ViewModel, Continuation continuation) {
        super(2, continuation);
        this.editorViewModel = videoEditorV2ViewModel;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        SaveChangesCoroutine saveChangesCoroutine = new SaveChangesCoroutine(this.editorViewModel, continuation);
        saveChangesCoroutine.scope = obj;
        return (Continuation<Unit>) (Continuation) saveChangesCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // create stores the scope on the new instance, and invokeSuspend then runs synchronously
        // on that instance.
        SaveChangesCoroutine saveChangesCoroutine = (SaveChangesCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        saveChangesCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        EffectsManager effectsManager = this.editorViewModel.editorDomain;
        // Always logged to Logcat; the app logger gets the same message only if LoggerHolder has
        // one set.
        Log.d("VEV2EffectsManager", "saveChanges");
        Logger logger = LoggerHolder.logger;
        if (logger != null) {
            logger.debug("VEV2EffectsManager", "saveChanges");
        }
        // Saves whatever the effects manager holds as applied at this moment, so the result
        // depends on when this coroutine is launched.
        effectsManager.editorSession.saveEffects(effectsManager.appliedEffects);
        return Unit.INSTANCE;
    }
}
