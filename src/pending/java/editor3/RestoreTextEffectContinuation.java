/*
 * Keeps restoreTextEffect's state between suspensions: the text effect being restored, a saved
 * view model, the last result and the step label. On resumption invokeSuspend stores the result,
 * sets the label's sign bit and calls restoreTextEffect again with this object and a null effect
 * argument.
 */
package editor3;

import com.fenriro.sdk.veui.data.session.SerializableObjectEffect;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

// Continuation for the restoreTextEffect suspend function (state machine)
@DebugMetadata(c = "com.fenriro.sdk.veui.ui.editor.EditorViewModel", f = "EditorViewModel.kt", l = 2002, m = "restoreTextEffect")
public final class RestoreTextEffectContinuation extends ContinuationImpl {
    public SerializableObjectEffect.c_2 textEffect;
    public int label;
    public final EditorViewModel viewModel;
    public Object result;
    public EditorViewModel savedViewModel;

    public RestoreTextEffectContinuation(EditorViewModel editorViewModel, Continuation<? super RestoreTextEffectContinuation> continuation) {
        super((Continuation) continuation);
        this.viewModel = editorViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return EditorViewModel.restoreTextEffect(this.viewModel, null, this);
    }
}
