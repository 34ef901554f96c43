package ui.timeline.effects

import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import editor4.ObjectEditorItem

/**
 * Makes the object editor's action buttons for the effect class it edits.
 */
interface FeatureFactory {
    fun createFeatures(effectClass: Class<out ObjectEffect>, options: FeatureOptions): List<ObjectEditorItem>
}

/**
 * The licensed buttons (captions) are offered only when showLicensedFeatures is set.
 */
data class FeatureOptions(val showLicensedFeatures: Boolean)
