/*
 * Applies caption edits when the apply button is tapped. For each caption with a recorded new
 * text, the first caption or styled text effect with the same uuid is copied with that text and
 * its wrapped line lengths. It is then built with the current style and handed to the style
 * provider's updateEffect. The caption list is then republished with the new texts. With no edits
 * or no captions, only a log line is written. The selected caption is cleared first and the dialog
 * dismissed last on every path.
 */
package app.editor.callbacks2

import android.util.Log
import android.view.View
import app.effects.ui.CheckableData
import app.editor.view.wrapText
import logging.LoggerHolder
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.isCaptionOrStyled
import com.fenriro.sdk.veui.ui.editor.v2.CaptionsEditingBottomSheet

internal class CaptionsApplyClickListener(private val fragment: CaptionsEditingBottomSheet) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.viewModel.selectedCaption = null

        with(fragment) {
            val processor = viewModel
            val changesMap = captionsAdapter.editedTexts
            // A null caption list counts as empty, which sends control to the no-changes branch.
            val captionItems = processor.captionItems.value ?: emptyList()
            if (changesMap.isNotEmpty() && captionItems.isNotEmpty()) {
                val log = changesMap.map { "${it.key.text} -> ${it.value}" }.joinToString(
                    separator = "\n",
                    prefix = "Apply caption changes = \n"
                )
                Log.d("CaptionsProcessor", log)
                LoggerHolder.logger?.log("CaptionsProcessor", log)
                val newCheckableCaptions = captionItems.map { checkableData ->
                    val styleEffectName = changesMap[checkableData.data]
                    val captionsData = checkableData.data
                    if (!styleEffectName.isNullOrEmpty()){
                        // Falls back to a fresh style from createState when no style is held.
                        val style = with(processor) { styleState.value?:createState() }

                        with(processor.effectEditor){
                            (processor.getEffects()
                                .firstOrNull { it is ObjectEffect.TextEffect && it.isCaptionOrStyled() && (it.stableUuid.uuid == captionsData.uuid) } as? ObjectEffect.TextEffect)
                                ?.let {
                                    // Only a text effect whose uuid matches this caption is
                                    // changed; the line lengths come from the wrapped text.
                                    it.copy(appearanceParams = it.appearanceParams.copy(text = styleEffectName, textSegments = wrapText(styleEffectName).map { line -> line.length }.toIntArray()))
                                }
                                ?.let {
                                    styleProvider.updateEffect(buildEffect(it, style))
                                }
                        }
                    }else{
                        // Logged once for each caption without an edit, so one apply can write
                        // this many times.
                        Log.d("CaptionsProcessor", "Cannot find new edited caption text")
                        LoggerHolder.logger?.log("CaptionsProcessor", "Cannot find new edited caption text")
                    }

                    // Example: edits {A -> "Hi"} over captions A and B give A the text "Hi" and
                    // leave B as it was; checked flags are kept.
                    val newCaptionText = styleEffectName.let { style -> if (style.isNullOrEmpty()) captionsData.text else  style}
                    val newCaptionsData = captionsData.copy(text = newCaptionText)
                    CheckableData(newCaptionsData, checkableData.checked)
                }
                processor.notifyCheckableCaptions(newCheckableCaptions)
            } else {
                Log.d("CaptionsProcessor", "Captions have no changes")
                LoggerHolder.logger?.log("CaptionsProcessor", "Captions have no changes")
            }
        }
        fragment.dialog?.dismiss()
    }
}
