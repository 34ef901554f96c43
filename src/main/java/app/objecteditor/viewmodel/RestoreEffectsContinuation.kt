package app.objecteditor.viewmodel

import app.editor.view.toBlurVisualEffect
import app.objecteditor.event.ObjectEditorEvent
import app.ui2.SingleEvent
import com.fenriro.sdk.veui.data.session.SerializableObjectEffect
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.isCaptionOrStyled
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Rebuilds the session's saved object effects and pushes them into the editor and the render
 * controller.
 */
class RestoreEffectsContinuation(
    private val editor: ObjectEffectEditorViewModel
) {

    suspend fun  restoreEffects() {
        val effects = mutableListOf<ObjectEffect>()

        editor.session.run {
            // Each saved entry maps to its runtime type; other types, and blur entries with an
            // unrecognised shape, become null and are dropped.
            getTypedEffects().forEach { savedEffect ->
                val effect = if (savedEffect is SerializableObjectEffect.SerializableTextEffect) {
                    val bmp = loadBitmap(savedEffect.bitmapUri)
                    ObjectEffect.TextEffect(
                        savedEffect.uuid,
                        savedEffect.startOnTimelineMs,
                        savedEffect.effectDurationMs,
                        savedEffect.timelineIndex,
                        savedEffect.coordinatesParams,
                        savedEffect.creationTimestampMs,
                        savedEffect.appearanceParams,
                        bmp
                    )
                } else if (savedEffect is SerializableObjectEffect.SerializableStickerEffect) {
                    ObjectEffect.StickerEffect(
                        savedEffect.uuid,
                        savedEffect.startOnTimelineMs,
                        savedEffect.effectDurationMs,
                        savedEffect.timelineIndex,
                        savedEffect.coordinatesParams,
                        savedEffect.creationTimestampMs,
                        savedEffect.uri,
                        savedEffect.isHiRes,
                        savedEffect.title,
                        savedEffect.hiResUrl
                    )
                } else if (savedEffect is SerializableObjectEffect.SerializableBlurEffect) {
                    // One ALPHA_8 mask per blur effect, sized to the full video frame, holds the
                    // shape drawn from its coordinates.
                    savedEffect.createBlurEffect(editor.getAspectSize())
                } else null
                effect?.let { effects.add(it) }
            }
        }

        val filtered = editor.filterByType(editor.effectData?.type ?: ObjectEffect::class.java, effects)
        // Example: indices 0, 2, 5 give 5, so 6 lines are needed; no match gives -1, so the
        // initial count stands.
        val maxTimelineIndex = filtered.maxByOrNull {
            it.timelineIndex
        }?.timelineIndex ?: -1

        editor.timelineCount = (editor.config.initialTimelineCount).coerceAtLeast(maxTimelineIndex + 1)

        // Observers and LiveData are touched below, so this part runs on the main thread.
        withContext(Dispatchers.Main) {
            val uuid = editor.effectData?.uuid
            // With a target uuid, that effect is selected and the player seeks to its start.
            if (uuid != null) {
                effects.firstOrNull {
                    it.uuid == uuid
                }?.let {
                    editor.onEffectSelected(it)
                    editor.seekTo(it.startOnTimelineMs.toInt())
                }
            } else {
                val type = editor.effectData?.type

                // The event fires when no restored effect matches the requested type
                val triggerEvent = if (type === ObjectEffect.StickerEffect::class.java) {
                    effects.any { it is ObjectEffect.StickerEffect }.not()
                } else if (type === ObjectEffect.TextEffect::class.java) {
                    // While playing, any caption or styled text counts; otherwise any text does.
                    if (editor.isEffectPlaying) {
                        effects.any {
                            it.isCaptionOrStyled()
                        }.not()
                    } else {
                        effects.any {
                            it is ObjectEffect.TextEffect
                        }.not()
                    }
                } else {
                    // Any other requested type always fires the event.
                    true
                }

                if (triggerEvent) {
                    editor.captionEvent.value = SingleEvent(ObjectEditorEvent.NoEffects)
                }
            }

            editor.allEffects = effects.toList()
            editor.updateEffects(effects, false)

            // The hi-res GIF is loaded only for stickers that don't have it yet.
            effects.forEach { effect: Any? ->
                if (effect is ObjectEffect.StickerEffect) {
                    if (!effect.isHiRes)
                        editor.loadHiResGif(effect.uuid, effect.uri, effect.hiResUrl)
                }
            }

            effects.filterIsInstance(ObjectEffect.BlurEffect::class.java)
                .forEach { blurEffect ->
                    editor.controller.hasEffect(blurEffect.uuid.uuid)

                    // Times are cut to Int milliseconds; start 1500 with duration 2000 ends at
                    // 3500, and each end is located separately, so an effect may span segments.
                    editor.controller.addEffect(toBlurVisualEffect(blurEffect, editor.segmentIndex))
                }
        }
    }

}
