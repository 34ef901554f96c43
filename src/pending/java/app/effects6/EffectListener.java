package app.effects6;

import app.editing.EditorContext;
import app.objecteditor.viewmodel.TimelineEffectEditorFragment;

import com.fenriro.sdk.veui.domain.effects.ObjectEffect;

public interface EffectListener {
    void onEffectSelected(TimelineEffectEditorFragment effect);

    /**
     * Receives the current edit context together with the effect replacing it.
     */
    void onEffectReplaced(EditorContext<? extends ObjectEffect> context, ObjectEffect newEffect);
}
