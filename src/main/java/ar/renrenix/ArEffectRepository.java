/*
 * Contract for a store of AR effects. Observers watch loading results through LiveData, while
 * fetching and downloading are Kotlin suspend functions with explicit Continuation parameters.
 */
package ar.renrenix;

import androidx.lifecycle.LiveData;

import com.fenriro.sdk.arcloud.data.source.model.ArEffect;

import com.fenriro.sdk.arcloud.data.source.model.EffectsLoadingResult;

import kotlin.coroutines.Continuation;

import java.util.List;
import java.util.Set;

public interface ArEffectRepository {

    LiveData<EffectsLoadingResult<List<ArEffect>>> getEffectsLiveData();

    /**
     * The Object return carries either the result or the coroutine suspension marker.
     */
    Object fetchEffects(Continuation<? super EffectsLoadingResult<? extends List<ArEffect>>> continuation);

    Object downloadEffect(ArEffect effect, Continuation<? super EffectsLoadingResult<ArEffect>> continuation);

    void setFavoriteIds(Set<String> favoriteIds);
}
