package app.objecteditor.viewmodel

import app.binding.TimelineEffectEditorBinding
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.isCaptionOrStyled
import editor4.ObjectEditorItem

class SelectedEffectHandler(
    private val binding: TimelineEffectEditorBinding,
    private val fragment: TimelineEffectEditorFragment
) : Function1<ObjectEffect?, Unit> {
    override fun invoke(effect: ObjectEffect?) {
        binding.videoTimeline.setSelectedEffect(effect)
        // A text gets Edit and Delete, plus Style only when it is no caption or styled text and
        // text styles are supported. A sticker gets Delete only, and null or anything else clears the items.
        val list: List<ObjectEditorItem> = when (effect) {
            is ObjectEffect.TextEffect -> buildList {
                add(ObjectEditorItem.EditItem())
                add(ObjectEditorItem.DeleteItem())
                if (!effect.isCaptionOrStyled() && fragment.viewModel.captionSettings.supportsTextStyles) {
                    add(ObjectEditorItem.StyleItem())
                }
            }

            is ObjectEffect.StickerEffect -> listOf(ObjectEditorItem.DeleteItem())
            else -> emptyList()
        }
        fragment.effectAdapter.setSelectedItems(list)
    }
}
