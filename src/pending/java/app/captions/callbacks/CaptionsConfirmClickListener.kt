/*
 * Handles a confirm click for kind 0 and forwards any other kind to ArticleFragment.h0. For kind
 * 0, the action depends on captionsPanelState. Editing ends editing and may restart captions in a
 * newly selected language. Applied commits a changed caption style to the matching effects and
 * resets the panel to Idle. Any other state replays captions from the first one and dismisses the
 * dialog, and this is the only branch that dismisses.
 */
package app.captions.callbacks

import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import app.objecteditor.viewmodel.ObjectEffectEditorViewModel
import captions.CaptionsState
import dalsalor.CaptionsPanelState
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.captions.a_2
import io.intercom.android.sdk.helpcenter.articles.ArticleFragment
import logging.LoggerHolder

internal class CaptionsConfirmClickListener(
    private val target: Fragment,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> (target as a_2).let { owner ->
                owner.u0().captionsPanelState.value.let { state ->
                    if (state is CaptionsPanelState.Editing) {
                        owner.u0().run {
                            captionsPanelState.value =
                                when (captionsStatus) {
                                    CaptionsState.NotStarted,
                                    CaptionsState.Cancelled ->
                                        CaptionsPanelState.Loading

                                    CaptionsState.Failure ->
                                        CaptionsPanelState.Ready

                                    else ->
                                        CaptionsPanelState.Idle
                                }

                            // Only the first language marked isSelected counts. Nothing happens
                            // when none is marked or it already equals selectedLanguage, so
                            // captions restart only on a real change.
                            captionsLanguages
                                .value
                                ?.firstOrNull { it.isSelected }
                                ?.let { visibleLanguage ->
                                    if (selectedLanguage.value != visibleLanguage.captionsLanguage) {
                                        selectedLanguage.value = visibleLanguage.captionsLanguage
                                        "Language changed to = ${visibleLanguage.captionsLanguage}"
                                            .let {
                                                Log.d(TAG, it)
                                                LoggerHolder.logger?.log(TAG, it)
                                            }
                                        restartCaptions(showStillFrame = false)
                                    }
                                }
                        }
                    } else if (state is CaptionsPanelState.Applied) {
                        owner.u0().run {
                            // Compared with initialCaptionStyle, which CaptionsStyleClickListener
                            // records when the style panel opens. An unchanged style skips every
                            // effect update but still resets the panel below.
                            val newStyle = owner.t0()
                            if (newStyle != initialCaptionStyle) {
                                applyCaptionsState(style = newStyle)

                                // Each effect accepted by a_2.b is restyled with newStyle and must
                                // be a TextEffect, or the cast throws. Each result's r is then
                                // saved in effectStore under its k.
                                val changes = getEffects()
                                    .filter { effect ->
                                        com.fenriro.sdk.veui.domain.effects.a_2.b(effect)
                                    }.map { captionEffect ->
                                        applyTextEdit(captionEffect as ObjectEffect.TextEffect, newStyle)
                                    }

                                changes.forEach { textEffect ->
                                    effectStore.save(
                                        effectId = textEffect.k,
                                        bitmap = textEffect.r
                                    )
                                }
                                "Update new captions = $changes"
                                    .let {
                                        Log.d(TAG, it)
                                        LoggerHolder.logger?.log(TAG, it)
                                    }

                                // Restyled effects go first, followed by every other effect whose
                                // uuid was not changed, so each restyled effect replaces its old
                                // copy instead of appearing twice. saveChanges runs after this
                                // update.
                                val changedIds = changes.map { edit -> edit.uuid }.toSet()
                                updateEffects(
                                    effectList = changes + getEffects().filter { effect ->
                                        effect.uuid !in changedIds
                                    }, mergeEffectParams = false
                                )
                                saveChanges()
                            }
                        }

                        // Reset panel state after apply clicked
                        owner.u0().onCaptionsSheetStateChanged(CaptionsPanelState.Idle)
                    } else {
                        owner.u0().run {
                            // textEffects is refreshed from the current effects before playback
                            // starts.
                            textEffects = ObjectEffectEditorViewModel.filterTextEffects(getEffects())
                            playCaptions(showStillFrame = false)
                            // reset the playback position to the start
                            seekToCaption(index = 0)
                        }

                        owner.dialog?.dismiss()
                    }
                }
            }
            else -> ArticleFragment.h0(target as ArticleFragment, view)
        }
    }
}

private const val TAG = "EffectEditorViewModel"
