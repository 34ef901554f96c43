package app.objecteditor.viewmodel

import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ObjectEffectEditorViewModel.discardChanges(onComplete: () -> Unit) {
    // Effects missing from originalEffects were added since opening, so they leave the controller
    // (the player) and their files are deleted.
    val addedEffects = getEffects() subtract originalEffects
    addedEffects.forEach { e ->
        controller.hasEffect(e.uuid.uuid)
        deleteEffectFiles(e)
    }
    // Originals are reapplied on the main thread, and text effects use their own path.
    withContext(Dispatchers.Main) {
        originalEffects.forEach { originalEffect ->
            when (originalEffect) {
                is ObjectEffect.TextEffect -> {
                    applyTextEffect(originalEffect)
                }
                else -> {
                    applyEffectChange(originalEffect)
                }
            }
        }
    }
    // Runs only after the main-thread block has finished.
    onComplete()
}
