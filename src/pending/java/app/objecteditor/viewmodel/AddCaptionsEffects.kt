package app.objecteditor.viewmodel

import android.os.ParcelUuid
import app.ui2.Alignment
import b0.CoordinatesParamsFactory
import captions.CaptionsData
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.isCaptionOrStyled
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.subtitle.TextOnVideoAppearanceParams

/**
 * Timeline row for each caption: the row of any existing caption, otherwise the next free row.
 */
internal suspend fun ObjectEffectEditorViewModel.addCaptionsEffects(captions: List<CaptionsData>) {
    val updatedEffects = captions.map { captionData ->
        // Reuse the row of an existing caption, otherwise take the next free timeline row
        val timelineIndex = getEffects().firstOrNull { it.isCaptionOrStyled } ?.timelineIndex
            ?: run {
                // With no effects, maxIndex is -1, so the first free row is 0.
                val maxIndex = getEffects().maxOfOrNull { it.timelineIndex } ?: -1
                // If the rows in use reach the counter's range, the counter grows and its old
                // value is used; counter 3 with max 2 gives row 3 and counter 4.
                if (maxIndex >= timelineCounter -1) {
                    timelineCounter += 1
                    timelineCounter - 1
                } else {
                    maxIndex + 1
                }
            }
        val backgroundFilled = captionSettings.backgroundFilled
        val captionColors = resolveCaptionColors(captionColorSource.currentColor(), backgroundFilled)
        val captionTextColor = captionColors.first
        val captionBackgroundColor = captionColors.second
        val textGravity = Alignment.CENTER
        val wrappedTextLines = ObjectEffectEditorViewModel.wrapCaptionText(captionData.text)
        val typefaceName = typefaces.first().name
        val appearanceParameters = TextOnVideoAppearanceParams(
            captionData.text,
            null,
            1,
            80.0f,
            wrappedTextLines.toIntArray(),
            captionTextColor,
            captionBackgroundColor,
            0,
            backgroundFilled,
            typefaceName,
            true,
            0L,
        )
        val bitmap = renderTextBitmap(
            wrappedTextLines = wrappedTextLines,
            textGravity = textGravity,
            typefaceName = typefaces.first().name,
            isBackgroundFilled = backgroundFilled,
            colorForeground = captionTextColor,
            colorBackground = captionBackgroundColor,
        )
        // Placed at the origin and sized to the rendered bitmap.
        val coordinates = CoordinatesParamsFactory.create(
            top = 0f,
            left = 0f,
            width = bitmap.width,
            height = bitmap.height,
            size = getAspectSize(),
            angle = 1.0f,
        )
        ObjectEffect.TextEffect(
            stableUuid = ParcelUuid(captionData.uuid),
            startTime = captionData.startTime,
            duration = captionData.endTime - captionData.startTime,
            timelineIndex = timelineIndex,
            coordinates = coordinates,
            params = appearanceParameters,
            bitmap = bitmap,
            isCaption = true,
        )
    }
    // Bitmaps are cached by stableUuid before the effects are handed over on the main thread.
    for (effectToCache in updatedEffects) {
        bitmapCache.put(effectToCache.stableUuid, effectToCache.bitmap)
    }
    withContext(Dispatchers.Main, AddCaptionsCoroutine(this, updatedEffects))
}
