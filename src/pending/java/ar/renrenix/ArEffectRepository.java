package ar.renrenix;

import androidx.lifecycle.p0_2;

import com.fenriro.sdk.arcloud.data.source.model.ArEffect;

import loading.EffectsLoadingResult;

import kotlin.coroutines.Continuation;

import java.util.List;
import java.util.Set;

public interface ArEffectRepository {

    p0_2 getEffectsLiveData();

    /**
     * Suspending call: returns either the result or the coroutine suspension marker, and in the
     * latter case the result arrives later through the continuation.
     */
    Object fetchEffects(Continuation<? super EffectsLoadingResult<? extends List<ArEffect>>> continuation);

    Object downloadEffect(ArEffect effect, Continuation<? super EffectsLoadingResult<ArEffect>> continuation);

    void setFavoriteIds(Set<String> favoriteIds);
}
