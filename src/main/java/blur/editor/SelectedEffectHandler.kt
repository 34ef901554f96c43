/*
 * Marks the selection, or its absence, on the video timeline, then rebuilds the adapter's item
 * list from copies. The filter is applied again afterwards so the shown items pick up the new
 * enabled flags.
 */
package blur.editor

import app.binding.TimelineEffectEditorBinding
import com.fenriro.sdk.veui.domain.effects.ObjectEffect

internal class SelectedEffectHandler(
    private val binding: TimelineEffectEditorBinding,
    private val fragment: TimelineEditorFragment,
) : (ObjectEffect?) -> Unit {
    
    override fun invoke(effect: ObjectEffect?) {
        binding.videoTimeline.setSelectedEffect(effect)
        fragment.effectsAdapter.value.apply {
            // Items of action type 2 are enabled only while an effect is selected
            allItems = allItems.map { item ->
                item.copy(isEnabled = if (item.action.category == 2) effect != null else item.isEnabled)
            }
            applyFilter()
        }
    }
}
