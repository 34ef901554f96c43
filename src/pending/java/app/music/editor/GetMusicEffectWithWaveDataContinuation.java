/*
 * Continuation object for resuming ZenteToViewModel.fetchEffectData: it keeps the resume value and
 * a step counter, and resuming re-enters fetchEffectData with itself.
 */
package app.music.editor;

import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.fenriro.sdk.veui.ui.music.ZenteToViewModel", f = "ZenteToViewModel.kt", l = {411}, m = "getMusicEffectWithWaveData")
public final class GetMusicEffectWithWaveDataContinuation extends ContinuationImpl {

    public EditorMusicEffect effect;
    public Object result;
    public ZenteToViewModel zenteToViewModel;
    public int label;
    public final ZenteToViewModel viewModel;

    public GetMusicEffectWithWaveDataContinuation(ZenteToViewModel fragmentViewModel, Continuation<? super GetMusicEffectWithWaveDataContinuation> continuation) {
        super((Continuation) continuation);
        this.viewModel = fragmentViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        result = obj;
        // Only the sign bit changes; the low 31 bits of label, where a step number fits, stay as
        // they were.
        label |= Integer.MIN_VALUE;
        // Re-enters with null as the second argument and this object as the continuation.
        return ZenteToViewModel.fetchEffectData(viewModel, null, this);
    }
}
