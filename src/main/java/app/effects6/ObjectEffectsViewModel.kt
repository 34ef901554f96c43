package app.effects6

import android.content.Context
import app.background.AspectRatioProvider
import app.background.VibrationEffectPlayer
import app.dispatch.ResolutionCalculator
import app.dispatch.ResolutionProvider
import app.editor2.AspectRatioSupplier
import app.editor2.EditorController
import app.editor2.ThumbCollectorPool
import app.effects.pool.EffectRendererPool
import app.effects.pool.ScaleType
import app.effects.ui.TimeFormatter
import app.effects7.EffectsSettings
import com.fenriro.sdk.veui.data.session.EditorSession
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.isCaptionOrStyled

/**
 * Base class for view models which manage object effect (can be grouped to timeline)
 */
abstract class ObjectEffectsViewModel(
    context: Context,
    effectRendererPool: EffectRendererPool,
    effectsSettings: EffectsSettings,
    editorController: EditorController,
    editorSession: EditorSession,
    resolutionCalculator: ResolutionCalculator,
    vibrationEffectPlayer: VibrationEffectPlayer,
    timeFormatter: TimeFormatter,
    resolutionProvider: ResolutionProvider,
    scaleType: ScaleType,
    aspectRatioProvider: AspectRatioProvider,
    aspectRatioSupplier: AspectRatioSupplier,
    thumbCollectorPool: ThumbCollectorPool,
) : TimelineBaseViewModel<ObjectEffect>(
    context,
    effectRendererPool,
    effectsSettings,
    editorController,
    editorSession,
    resolutionCalculator,
    vibrationEffectPlayer,
    timeFormatter,
    resolutionProvider,
    scaleType,
    aspectRatioProvider,
    aspectRatioSupplier,
    thumbCollectorPool
) {

    /**
     * Recomputes coordinates for the captions and styled texts and stamps each with the current time. The
     * others stay unchanged. Matched effects come first in the result, then the rest. Nothing is
     * updated when effectsLiveData holds no value.
     */
    fun updateCoordinates(
        originScaleCoordinatesParams: ObjectEffectCoordinatesParams,
        params: ObjectEffectCoordinatesParams?,
    ) {
        val captionEffects = effectsLiveData.value?.filter {
            it.isCaptionOrStyled()
        }?.map { effect ->
            val newParams = ObjectEffectCoordinatesParams.applyTransformChange(
                effect,
                originScaleCoordinatesParams,
                params
            )
            // Every effect matched above must be ObjectEffect.TextEffect, or this cast throws.
            (effect as ObjectEffect.TextEffect).copy(
                coordinatesParams2 = newParams,
                creationTimestampMs2 = System.currentTimeMillis()
            )
        } ?: return
        // The kept effects come from effects, while the matched ones come from
        // effectsLiveData.value.
        val otherEffects = effects().filter {
            !it.isCaptionOrStyled()
        }

        updateEffects(captionEffects + otherEffects, false)
    }
}
