/*
 * Commits caption text edits when clicked, then dismisses the owner's dialog on every path. It
 * reads the edited texts from the owner's CaptionsEditingAdapter and rewrites each matching text
 * effect with the new text and the current caption style. It then republishes the caption list
 * with the updated texts through notifyCheckableCaptions. With no edits or no captions, it only
 * logs.
 */
package app.captions.callbacks

import android.util.Log
import android.view.View
import app.captions.CaptionsEditingAdapter
import app.objecteditor.viewmodel.ObjectEffectEditorViewModel
import captions.CaptionsData
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.a_2
import com.fenriro.sdk.veui.ui.captions.f_2
import logging.LoggerHolder

internal class CaptionsApplyClickListener(
    private val owner: f_2
) : View.OnClickListener {
    override fun onClick(view: View) {
        owner.k0().selectCurrentCaption()
        owner.k0().run {
            // Maps each edited CaptionsData to its new text. The cast fails if owner.w holds any
            // other adapter type.
            val editedTexts = (owner.w.value as CaptionsEditingAdapter).editedTexts
            if (editedTexts.isEmpty().not()) {
                val checkedCaptions = checkableCaptions.value.orEmpty()
                if (checkedCaptions.isNotEmpty()) {
                    ("Apply caption changes = \n" + editedTexts.map { "${it.key.text} -> ${it.value}" }.joinToString(separator = "\n"))
                        .let {
                            Log.d(TAG, it)
                            LoggerHolder.logger?.log(TAG, it)
                        }

                    val textEffects = effects.value.orEmpty()
                    // Every caption is kept, so the list length is unchanged. For example, with A
                    // "hi", B "yo" and edits {A -> "hello"}, A's effect and entry become "hello",
                    // while B logs the missing-text message and keeps "yo".
                    checkedCaptions
                        .map { checkableData ->
                            val editedCaption = editedTexts[checkableData.data]
                            if (editedCaption.isNullOrEmpty()) {
                                "Cannot find new edited caption text".let {
                                    Log.d(TAG, it)
                                    LoggerHolder.logger?.log(TAG, it)
                                }
                            } else {
                                (textEffects.firstOrNull { effect ->
                                    a_2.b(effect) && effect.uuid.uuid == checkableData.data.uuid
                                } as? ObjectEffect.TextEffect)?.let { effect ->
                                    effect.copy(
                                        q = effect.q.copy(
                                            text = editedCaption,
                                            textSegments = listOf(ObjectEffectEditorViewModel.createTextSegment(editedCaption))
                                        )
                                    ).let { captionEffect ->
                                        applyTextEdit(
                                            captionEffect,
                                            captionStyleState.value ?: createCaptionsState()
                                        ).let(::applyTextEffect)
                                    }
                                }
                            }
                            // A missing or empty edit falls back to the caption's existing text.
                            val caption = editedCaption.orEmpty().ifEmpty {
                                checkableData.data.text
                            }
                            checkableData.copy(
                                data = CaptionsData.withText(data = checkableData.data, text = caption)
                            )
                        }.let(::notifyCheckableCaptions)
                } else {
                    "Captions have no changes".let {
                        Log.d(TAG, it)
                        LoggerHolder.logger?.log(TAG, it)
                    }
                }
            } else {
                "Captions have no changes".let {
                    Log.d(TAG, it)
                    LoggerHolder.logger?.log(TAG, it)
                }
            }
        }
        owner.dialog?.dismiss()
    }
}

private const val TAG = "CaptionsProcessor"
