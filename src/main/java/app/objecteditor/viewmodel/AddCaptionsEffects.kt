/*
 * Turns a list of caption data into caption text effects that all share one timeline row. Each
 * caption's wrapped text is rendered to a bitmap, and that bitmap also sets the effect's size and
 * position. Thumbnails for every new effect are saved off the main thread. Then, on the main
 * thread, the effects are put on the controller, placed ahead of the existing effects, and
 * playback restarts from zero.
 */
package app.objecteditor.viewmodel

import android.os.ParcelUuid
import app.editor.view.wrapText
import app.ui2.Alignment
import captions.CaptionsData
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.isCaptionOrStyled
import geometry.createCoordinatesParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import android.util.Log
import logging.LoggerHolder
import app.subtitle.TextOnVideoAppearanceParams

internal suspend fun ObjectEffectEditorViewModel.addCaptionsEffects(captions: List<CaptionsData>) {
    // Set by the first caption, so later captions reuse its row and timelineCount grows at most
    // once per call.
    var sharedTimelineIndex: Int? = null
    val updatedEffects = captions.map { captionData ->
        // Reuse the row of an existing caption, otherwise take the next free timeline row
        val timelineIndex = sharedTimelineIndex ?: (getEffects().firstOrNull { it.isCaptionOrStyled() } ?.timelineIndex
            ?: run {
                val maxIndex = getEffects().maxOfOrNull { it.timelineIndex } ?: -1
                // When the highest used row is already the last one, a row is added: with maxIndex
                // 2 and timelineCount 3, the count becomes 4 and the caption goes on row 3. With
                // maxIndex 0 it goes on row 1 instead.
                if (maxIndex >= timelineCount -1) {
                    timelineCount += 1
                    timelineCount - 1
                } else {
                    maxIndex + 1
                }
            }).also { sharedTimelineIndex = it }
        val backgroundFilled = captionSettings.isTextBackgroundColorAppliedByDefault
        val captionColors = resolveCaptionColors(captionColorSource.size, backgroundFilled)
        val captionTextColor = captionColors.first
        val captionBackgroundColor = captionColors.second
        val textGravity = Alignment.CENTER
        val wrappedTextLines = wrapText(captionData.text)
        val typefaceName = fonts.first().name
        // The stored line lengths come from the same wrapped lines the bitmap is drawn from.
        val appearanceParameters = TextOnVideoAppearanceParams(
            captionData.text,
            null,
            1,
            80.0f,
            wrappedTextLines.map { it.length }.toIntArray(),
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
            typefaceName = fonts.first().name,
            isBackgroundFilled = backgroundFilled,
            colorForeground = captionTextColor,
            colorBackground = captionBackgroundColor,
        )
        // Centred and sized to the rendered bitmap.
        val coordinates = createCoordinatesParams(
            width = bitmap.width,
            height = bitmap.height,
            videoSize = getAspectSize(),
        )
        ObjectEffect.TextEffect(
            stableUuid = ParcelUuid(captionData.uuid),
            startOnTimelineMs2 = captionData.startTime,
            effectDurationMs2 = captionData.endTime - captionData.startTime,
            timelineIndex2 = timelineIndex,
            coordinatesParams2 = coordinates,
            appearanceParams = appearanceParameters,
            bitmap = bitmap,
            isCaption = true,
        )
    }
    // Thumbnails are saved under each effect's stable UUID before the switch to the main thread.
    for (effectToCache in updatedEffects) {
        controller.saveThumbnail(effectToCache.stableUuid, effectToCache.bitmap)
    }
    withContext(Dispatchers.Main) {
        // With no captions, nothing is added; the seek and the playback below still run.
        if (updatedEffects.isNotEmpty()) {
            updatedEffects.forEach { putOnController(it) }
            // New effects come first in the list, ahead of the ones already present.
            updateEffects(updatedEffects + getEffects(), false)
        }
        Log.d("CaptionsProcessor", "Captions added")
        LoggerHolder.logger?.log("CaptionsProcessor", "Captions added")
        seekTo(0)
        setPlayState(true, true)
    }
}
