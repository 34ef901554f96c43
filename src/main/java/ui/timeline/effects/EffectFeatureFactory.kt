/*
 * Builds the ordered list of editor actions offered for an effect class. Each item is gated by the
 * editor config, license info, available sticker sources and the showEffectsTogether setting.
 * Text, caption, sticker, style and edit items are added in a fixed order, and a delete item
 * always ends the list.
 */
package ui.timeline.effects

import app.analytics.sender.FenriroLicense
import app.editor.EditorConfig
import app.giphy.SourceHolder
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import editor4.ObjectEditorConfig
import editor4.ObjectEditorItem

internal class EffectFeatureFactory(
    private val config: EditorConfig,
    private val editorState: ObjectEditorConfig,
    private val resources: SourceHolder
) : FeatureFactory {

    override fun createFeatures(effectClass: Class<out ObjectEffect>, options: FeatureOptions): ArrayList<ObjectEditorItem> {
        val items = arrayListOf<ObjectEditorItem>()

        // Only TextEffect sets this flag. Other classes get the text, style and edit items only
        // when showEffectsTogether is on.
        val isCaptionOrTextEffect =
            effectClass == ObjectEffect.TextEffect::class.java

        if (isCaptionOrTextEffect || editorState.showEffectsTogether) {
            if (config.supportsTextOnVideo) {
                items += ObjectEditorItem.TextItem()
            }
        }

        // Captions need a text effect, the showLicensedFeatures option and license support
        // together; showEffectsTogether alone does not add them.
        if (isCaptionOrTextEffect && options.showLicensedFeatures) {
            if (FenriroLicense.getLicenseInfo().supportsClosedCaptions) {
                items += ObjectEditorItem.CaptionsItem()
            }
        }
        val putStickers =
            (effectClass == ObjectEffect.StickerEffect::class.java || editorState.showEffectsTogether)
        if (putStickers) {
            if (resources.source.isNotEmpty()) {
                items += ObjectEditorItem.StickerItem()
            }
        }
        if (isCaptionOrTextEffect || editorState.showEffectsTogether) {
            if (config.supportsTextStyles) {
                items += ObjectEditorItem.StyleItem()
            }
            items += ObjectEditorItem.EditItem()
        }
        items += ObjectEditorItem.DeleteItem()

        return items
    }
}
