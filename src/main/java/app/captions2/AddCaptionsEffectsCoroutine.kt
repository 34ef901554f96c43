/*
 * Turns each transcribed caption into a text effect, then adds them all to the timeline. For every
 * caption, the map reads editor state, wraps the text into lines and renders those lines to a
 * bitmap. It then places the effect by sizing that bitmap against the video texture size. Only
 * after all effects are built does it switch to the main dispatcher, where the timeline is changed
 * and playback restarts from the first caption.
 */
package app.captions2

import android.os.ParcelUuid
import android.util.Log
import app.editor.view.wrapText
import app.subtitle.TextOnVideoAppearanceParams
import app.ui2.Alignment
import captions.CaptionsData
import com.fenriro.sdk.ve.data.EditorAspectSettings
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.isStyledCaption
import geometry.createCoordinatesParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.LoggerHolder
import status.CaptionsStatus

/*
Builds a text effect for each of [captions] and adds them to the view model's timeline on the main thread.
 */
internal suspend fun addCaptionsEffectsCoroutine(viewModel: CaptionsViewModel, captions: List<CaptionsData>) {
        val objectEffects = captions.map { captionsData ->
            val editor = viewModel.effectEditor
            val editorTextureSize =
                viewModel.analytics.sizeFor(
                    viewModel.navigator.recordResolution,
                    EditorAspectSettings._9_16.aspectRatio
                )

            // reuse the layer of an existing caption effect, else place above all other effects
            val effects = editor.timeline.effectsManager.buildEffectList(withoutButtons = true)
            val captionEffect = effects.firstOrNull { it.isStyledCaption() }
            // Reuses the first styled caption's layer; otherwise takes one past the highest index,
            // e.g. indexes 0 and 2 give 3, and no effects give 0. The new effects are added only
            // after the map ends, so this lookup never sees them.
            val index = captionEffect?.timelineIndex
                ?: (effects.maxOfOrNull { it.timelineIndex + 1 } ?: 0)

            val isQuality = editor.durationLimits.isTextBackgroundColorAppliedByDefault
            val cameraSize = editor.heightResolver.size
            val drawSize = editor.resolveDimensions(
                cameraSize,
                isQuality
            )
            // Float sizes are truncated, so 719.8 becomes 719.
            val drawerWidth = drawSize.first.toInt()
            val drawerHeight = drawSize.second.toInt()

            val lines = wrapText(captionsData.text)
            // first() throws if the typeface list is empty; the same face is used for the params
            // and the bitmap.
            val typefaceName = editor.typefaces.value.first().name
            // One length per wrapped line, e.g. "Hello" and "world!" give [5, 6].
            val lineTextLength = lines.map { it.length }.toIntArray()

            val textParams = TextOnVideoAppearanceParams(
                captionsData.text,
                null,
                1,
                80f,
                lineTextLength,
                drawerWidth,
                drawerHeight,
                0,
                isQuality,
                typefaceName,
                true,
                0L
            )

            val textBitmap = editor.createTextBitmap(
                lines,
                Alignment.CENTER,
                typefaceName,
                isQuality,
                drawerWidth,
                drawerHeight
            )

            val coordinatesParams = createCoordinatesParams(
                width = textBitmap.width,
                height = textBitmap.height,
                videoSize = editorTextureSize,
            )
            // Duration is end minus start, e.g. 1500 to 4000 ms gives 2500.
            ObjectEffect.TextEffect(
                stableUuid = ParcelUuid(captionsData.uuid),
                startOnTimelineMs2 = captionsData.startTime,
                effectDurationMs2 = captionsData.endTime - captionsData.startTime,
                timelineIndex2 = index,
                coordinatesParams2 = coordinatesParams,
                appearanceParams = textParams,
                bitmap = textBitmap,
                isCaption = true
            )
        }

        // Seek, status and playback come after the add, so playback starts at the first caption
        // with all effects present.
        withContext(Dispatchers.Main) {
            // add all captions
            viewModel.timeline.addCaptions(objectEffects)
            Log.d("CaptionsProcessor", "Captions added")
            LoggerHolder.logger?.log("CaptionsProcessor", "Captions added")
            viewModel.seekToCaption(0)
            viewModel.updateStatus(CaptionsStatus.ADDED)
            viewModel.playCaptions(true)
        }
    }
