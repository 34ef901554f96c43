package app.objecteditor.viewmodel

import app.binding.TimelineEffectEditorBinding
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import editor4.ObjectEditorItem

class SelectedEffectHandler(
    private val binding: TimelineEffectEditorBinding,
    private val fragment: TimelineEffectEditorFragment
) : Function1<ObjectEffect?, Unit> {
    override fun invoke(effect: ObjectEffect?) {
        binding.videoTimeline.setSelectedEffect(effect)
        // c_2 gets Edit and Delete, plus Style only when it does not match a_2.b and the style
        // feature is enabled. b_2 gets Delete only, and null or anything else clears the items.
        val list: List<ObjectEditorItem> = when (effect) {
            is ObjectEffect.c_2 -> buildList {
                add(ObjectEditorItem.EditItem())
                add(ObjectEditorItem.DeleteItem())
                if (!com.fenriro.sdk.veui.domain.effects.a_2.b(effect) && fragment.viewModel.textStyleFeature.enabled) {
                    add(ObjectEditorItem.StyleItem())
                }
            }

            is ObjectEffect.b_2 -> listOf(ObjectEditorItem.DeleteItem())
            else -> emptyList()
        }
        fragment.effectAdapter.setSelectedItems(list)
    }
}
