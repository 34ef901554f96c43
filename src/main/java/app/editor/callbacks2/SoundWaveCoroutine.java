/*
 * A coroutine body that turns a music effect's stored wave data into at most count points and
 * posts them to the preview view model's waveform LiveData. create and invoke follow the same
 * pattern as the other coroutine bodies: a fresh instance holds the effect, count and view model,
 * and its invokeSuspend runs straight through without suspending. An effect with no wave data
 * posts an empty list instead of null, so observers always receive a list.
 */
package app.editor.callbacks2;

import app.background.SoundRawData;

import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect;

import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.fenriro.sdk.veui.ui.editor.v2.VideoPreviewV2ViewModel$requestSoundWave$$inlined$launchIO$1", f = "VideoPreviewV2ViewModel.kt", l = {}, m = "invokeSuspend")
public final class SoundWaveCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    // The number of waveform points requested from resample, and also the upper limit on the size
    // of the posted list.
    public final int $count$inlined;
    public final EditorMusicEffect $effect$inlined;
    public final VideoPreviewV2ViewModel this$0;
    public Object scope;

    public SoundWaveCoroutine(Continuation continuation, EditorMusicEffect editorMusicEffect, int count, VideoPreviewV2ViewModel videoPreviewV2ViewModel) {
        super(2, continuation);
        this.$effect$inlined = editorMusicEffect;
        this.$count$inlined = count;
        this.this$0 = videoPreviewV2ViewModel;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        SoundWaveCoroutine soundWaveCoroutine = new SoundWaveCoroutine(continuation, this.$effect$inlined, this.$count$inlined, this.this$0);
        soundWaveCoroutine.scope = obj;
        return (Continuation<Unit>) (Continuation) soundWaveCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        SoundWaveCoroutine soundWaveCoroutine = (SoundWaveCoroutine) (Object) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        soundWaveCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        List list;
        ResultKt.throwOnFailure(obj);
        EditorMusicEffect effect = this.$effect$inlined;
        SoundRawData waveData = effect.getWaveData();
        int count = this.$count$inlined;
        // Stays null when the effect has no wave data, which sends control to the empty-list
        // branch below.
        List<Float> list2 = null;
        if (waveData != null) {
            list2 = waveData.resample(count, effect.getSourceDurationMs(), effect.getSourceDurationMs(), 0L);
        }
        // No wave data gives an empty list. Extra samples are cut to count; fewer are kept as they are.
        if (list2 == null || (list = list2.subList(0, Math.min(count, list2.size()))) == null) {
            list = EmptyList.INSTANCE;
        }
        // Example: with count 4 and six resampled values, the first four are posted; with three
        // values, all three are posted. postValue lets LiveData deliver the list on the main
        // thread from this background body.
        this.this$0.getWaveform().postValue(list);
        return Unit.INSTANCE;
    }
}
