/*
 * Restores captions to originalCaptions. It resets the checkable list and removes captions added
 * since. It then re-applies each original caption whose current effect, matched by UUID, differs
 * or is missing, and finally emits CaptionsDiscarded.
 */
package app.objecteditor.viewmodel

import dalsalor.CaptionsDiscarded
import com.fenriro.sdk.veui.domain.effects.isCaptionOrStyled

suspend fun ObjectEffectEditorViewModel.discardCaptionChanges() {
    checkableCaptions.value = ObjectEffectEditorViewModel.toCheckedCaptions(originalCaptions)
    (getEffects() subtract originalCaptions) .filter { it.isCaptionOrStyled }.forEach { subtractEffect ->
        deleteEffectFiles(subtractEffect)
        removeEffectFromPlayer(subtractEffect)
    }
    for (caption in originalCaptions) {
        val foundCaption = getEffects().find { it.uuid == caption.stableUuid }
        if (caption != foundCaption) {
            if (foundCaption != null) {
                removeEffectFromPlayer(foundCaption)
            }
            applyTextEffect(caption)
        }
    }
    events.emit(CaptionsDiscarded())
}
