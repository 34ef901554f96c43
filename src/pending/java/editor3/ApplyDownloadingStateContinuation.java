/*
 * Holds the resume state of applyDownloadingState: the last result, a saved list and the step
 * label. On resumption it records the result, sets the label's sign bit to signal a resume, and
 * calls applyDownloadingState again with this object and null arguments.
 */
package editor3;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import java.util.ArrayList;

@DebugMetadata(c = "com.fenriro.sdk.veui.ui.editor.EditorViewModel", f = "EditorViewModel.kt", l = 2904, m = "applyDownloadingState")
public final class ApplyDownloadingStateContinuation extends ContinuationImpl {
    public Object result;
    public ArrayList savedList;
    public final EditorViewModel viewModel;
    public int label;

    public ApplyDownloadingStateContinuation(EditorViewModel editorViewModel, Continuation<? super ApplyDownloadingStateContinuation> continuation) {
        super((Continuation) continuation);
        this.viewModel = editorViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return EditorViewModel.applyDownloadingState(this.viewModel, null, null, this);
    }
}
