/*
 * Keeps mapAutoCutMusicResult's loop state across suspensions. This covers an iterator over a
 * source collection, the destination collection being filled, the current track state and timeline
 * effect, a saved view model, the last result and the step label. invokeSuspend stores the result,
 * flags the label and re-enters mapAutoCutMusicResult with this object.
 */
package editor3;

import autocut.AutoCutTrackState;
import effects.TimelineEffect;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import java.util.Collection;
import java.util.Iterator;

// Continuation for the mapAutoCutMusicResult suspend function (state machine)
@DebugMetadata(c = "com.fenriro.sdk.veui.ui.editor.EditorViewModel", f = "EditorViewModel.kt", l = 2827, m = "mapAutoCutMusicResult")
public final class MapAutoCutMusicContinuation extends ContinuationImpl {
    public Iterator iterator;
    public Collection destination;
    public Collection source;
    public final EditorViewModel viewModel;
    public int label;
    public AutoCutTrackState trackState;
    public EditorViewModel savedViewModel;
    public TimelineEffect timelineEffect;
    public Object result;

    public MapAutoCutMusicContinuation(EditorViewModel editorViewModel, Continuation<? super MapAutoCutMusicContinuation> continuation) {
        super((Continuation) continuation);
        this.viewModel = editorViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resume, so the function continues from this object's saved state
        // rather than starting afresh.
        this.label |= Integer.MIN_VALUE;
        return EditorViewModel.mapAutoCutMusicResult(this.viewModel, null, this);
    }
}
