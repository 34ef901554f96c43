/*
 * Replaces, inside a coroutine, the sticker effect with a given UUID in the view model's
 * object-effect LiveData. The replacement is a copy that keeps every property but passes true for
 * the boolean between uri and title. It reads the current list, builds a mutable set from it,
 * swaps in the copy and publishes the set as a new list. When the UUID finds no effect, or finds a
 * non-sticker, the LiveData is left untouched.
 */
package editor3;

import android.os.ParcelUuid;

import com.fenriro.sdk.veui.domain.effects.ObjectEffect;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import java.util.LinkedHashSet;
import java.util.Set;

@DebugMetadata(c = "com.fenriro.sdk.veui.ui.editor.EditorViewModel$loadHiResGif$1$1", f = "EditorViewModel.kt", l = {}, m = "invokeSuspend")
public final class LoadHiResGifJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ParcelUuid effectUuid;
    public final EditorViewModel viewModel;

    public LoadHiResGifJob(EditorViewModel editorViewModel, ParcelUuid parcelUuid, Continuation<? super LoadHiResGifJob> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = editorViewModel;
        this.effectUuid = parcelUuid;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((LoadHiResGifJob) (Object) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new LoadHiResGifJob(this.viewModel, this.effectUuid, (Continuation) continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        EditorViewModel editorViewModel = this.viewModel;
        androidx.lifecycle.MutableLiveData<java.util.List<ObjectEffect>> effectsLiveData = editorViewModel._objectEffects;
        java.util.List<ObjectEffect> value = effectsLiveData.getValue();
        // toMutableSet keeps encounter order, and a null list starts from an empty set.
        Set mutableSet = value != null ? kotlin.collections.CollectionsKt.toMutableSet((Iterable) value) : new LinkedHashSet();
        ObjectEffect foundEffect = editorViewModel.findEffectByUuid(this.effectUuid);
        ObjectEffect.StickerEffect updatedEffect = null;
        ObjectEffect.StickerEffect matchingEffect = foundEffect instanceof ObjectEffect.StickerEffect ? (ObjectEffect.StickerEffect) foundEffect : null;
        if (matchingEffect != null) {
            ObjectEffect.StickerEffect copiedEffect = matchingEffect.copy(matchingEffect.getStableUuid(), matchingEffect.getStartOnTimelineMs3(), matchingEffect.getEffectDurationMs3(), matchingEffect.getTimelineIndex3(), matchingEffect.getCoordinatesParams3(), matchingEffect.getCreationTimestampMs3(), matchingEffect.getUri(), true, matchingEffect.getTitle(), matchingEffect.getHiResUrl());
            // Set.add keeps an existing equal element, so the remove comes first to make the new
            // copy the stored instance. It also moves that effect to the end: [A, B, C] with B
            // replaced becomes [A, C, B'].
            mutableSet.remove(copiedEffect);
            mutableSet.add(copiedEffect);
            updatedEffect = copiedEffect;
        }
        if (updatedEffect != null) {
            // setValue is the main-thread LiveData setter, so this body must run on the main
            // thread.
            effectsLiveData.setValue(kotlin.collections.CollectionsKt.toList(mutableSet));
        }
        return Unit.INSTANCE;
    }
}
