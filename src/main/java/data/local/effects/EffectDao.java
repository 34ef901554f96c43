/*
 * Data access for stored ArEffect records: a LiveData list for observation, plus one-shot reads,
 * single and batch inserts, a single delete and a bulk delete, and a lookup by name whose result
 * arrives through the continuation.
 */
package data.local.effects;

import androidx.lifecycle.LiveData;

import com.fenriro.sdk.arcloud.data.source.model.ArEffect;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Every method except observeEffects returns Object and passes its result through the continuation
 * parameter.
 */
public interface EffectDao {

    LiveData<List<ArEffect>> observeEffects();

    Object getEffects(Continuation<? super List<ArEffect>> continuation);

    Object insertEffect(ArEffect effect, Continuation<? super Unit> continuation);

    Object insertEffects(List<ArEffect> effects, Continuation<? super Unit> continuation);

    Object deleteInitialEffects(Continuation<? super Unit> continuation);

    Object deleteEffect(ArEffect effect, Continuation<? super Unit> continuation);

    Object findEffect(String name, Continuation<? super ArEffect> continuation);

}
