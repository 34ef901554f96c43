package app.effects6;

import app.objecteditor.viewmodel.TimelineEffectEditorFragment;

import com.fenriro.sdk.veui.domain.effects.ObjectEffect;

import kotlin.reflect.KClass;

public interface EffectListener {
    void onEffectSelected(TimelineEffectEditorFragment effect);

    /**
     * Opens the editor of the effect class: a new effect when effect is null, else that effect.
     */
    void onEffectReplaced(KClass<? extends ObjectEffect> type, ObjectEffect effect);
}
