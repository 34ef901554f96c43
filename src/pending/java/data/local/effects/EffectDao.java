package data.local.effects;

import c10.v_2;

import com.fenriro.sdk.arcloud.data.source.model.ArEffect;

import d7.a0_2;

import h10.d_2;

import java.util.List;

/**
 * Every method except getStyle returns Object and passes its result through the continuation
 * parameter.
 */
public interface EffectDao {

    a0_2 getStyle();

    Object getEffects(d_2<? super List<ArEffect>> continuation);

    Object insertEffect(ArEffect effect, d_2<? super v_2> continuation);

    Object insertEffects(List<ArEffect> effects, d_2<? super v_2> continuation);

    Object deleteAll(d_2<? super v_2> continuation);

    Object deleteEffect(ArEffect effect, d_2<? super v_2> continuation);

    Object findEffect(String uri, d_2<? super ArEffect> continuation);

}
