package app.editor.callbacks2

import android.graphics.Matrix
import android.graphics.Paint
import android.os.ParcelUuid
import android.text.TextPaint
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import bitmap.createTextBitmap
import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.core.effects.RectParams
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel
import com.fenriro.sdk.veui.ui.editor.v2.n0_2
import com.fenriro.sdk.veui.ui.editor.v2.u_2
import com.facebook.react.uimanager.events.n_2
import com.google.android.gms.internal.mlkit_vision_mediapipe.w3_2
import coordinates.createCoordinatesParams
import editing.createTimedEffect
import logging.logger
import model.EditorSelection
import texture.createTextureEffect
import textmodel.TextModel
import util.websiteHost
import java.util.UUID
import kotlin.math.min

/**
 * Turns the editor text into a text effect when editing is done. An effect being edited is rebuilt
 * in place; otherwise a new timed effect is added.
 */
class TextDoneHandler(private val editorFragment: u_2) : (View) -> Unit {

    override fun invoke(view: View) {
        editorFragment.p0().run {
            val b = editorFragment.o0()
            val editor = b.i
            val textBackgroundPadding = editorFragment.i.value.toFloat()
            // A quarter of the editor text size. It is multiplied by 4 below, so the background
            // height equals the editor size at texture scale.
            val editorTextSize = b.i.textSize / 4
            val text = editor.text?.toString().orEmpty()
            "handleTextDone text = $text".let {
                Log.d("VEV2VM", it)
                logger?.log("VEV2VM", it)
            }
            // If the text is blank and the selected text effect also has blank text, w(false) and
            // H() run. In every other blank case, k(n()) is passed to J.
            if (text.isBlank()) {
                (n() as? ObjectEffect.c_2)?.takeIf {
                    it.q.text.isBlank()
                }?.also {
                    v.w(false)
                    H()
                } ?: J(k(n()), true)
            } else {
                val screenSize = m()
                val captions = n
                val screenSizeForTextures = screenSize
                val mentionText = text.websiteHost()
                val font = captions.selectedStyle.value!!
                val defaultFontPosition = captions.fonts.value?.indexOfFirst {
                    it.item.typeface == font.typeface
                } ?: 0
                val customFontId = captions.fonts.value?.get(defaultFontPosition)?.item?.id ?: ""
                val frames = intArrayOf()
                val textEffect = TextModel(
                    mentionText ?: text,
                    if (mentionText == null) null else text,
                    font.fontInfo.id,
                    0f,
                    frames,
                    font.textColorRes,
                    font.backgroundColorRes,
                    defaultFontPosition,
                    font.hasBackground,
                    customFontId,
                    false,
                    0L
                )

                var scaledTextSize = editor.textSize
                // Text containing a website host starts from biggestTextSize instead of the
                // current size.
                if (editor.text.toString().websiteHost() != null) scaledTextSize = editor.biggestTextSize
                val pasteEffect = captions.editedEffect

                // An empty model text yields no effect. Any edited effect first gets w(false) on
                // the effects manager.
                val clipEffect: ObjectEffect.c_2? = if (textEffect.text.isEmpty()) {
                    pasteEffect?.also {
                        captions.effectsManager.w(false)
                    }
                    null
                } else {
                    // The texture is rendered at four times the editor size
                    scaledTextSize *= 4
                    val defBgPaddingVert = textBackgroundPadding * 4
                    val defBgHeight = editorTextSize * 4

                    val layout = editor.layout
                    val mention = editor.text.toString().websiteHost()
                    val rawLines = mutableListOf<String>()
                    val len = editor.lineCount
                    for (i in 0 until len) {
                        val lineStart = layout.getLineStart(i)
                        val lineEnd = layout.getLineEnd(i)
                        editor.text?.subSequence(lineStart, lineEnd)?.toString()?.let {
                            rawLines += it.replace("\n", "")
                        }
                    }
                    val font = captions.selectedStyle.value!!
                    // Limit the text size used for the texture, the ratio is kept as texture scale
                    val resizedTextSize = min(scaledTextSize, 256f)
                    captions.textureScale = scaledTextSize / resizedTextSize
                    val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                        textSize = resizedTextSize
                        color = ContextCompat.getColor(captions.context, font.textColorRes)
                        typeface = font.typeface
                    }

                    textEffect.textScale = scaledTextSize
                    textEffect.lines = androidx.activity.q.l(rawLines)
                    val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                        color = ContextCompat.getColor(captions.context, font.backgroundColorRes)
                    }
                    val stickerBitmap = createTextBitmap(
                        captions.context,
                        rawLines,
                        mention,
                        textPaint,
                        bgPaint,
                        font.hasBackground,
                        font.fontInfo.maxLines,
                        defBgPaddingVert / captions.textureScale,
                        defBgHeight / captions.textureScale
                    )
                    if (pasteEffect != null) {
                        val width = stickerBitmap.width.toFloat()
                        val height = stickerBitmap.height.toFloat()
                        val coord = pasteEffect.o
                        // Keeps the edited effect centred by shifting the new bitmap by half the
                        // change in width and height.
                        val left = coord.x - (width - coord.width) / 2
                        val maxWidth = screenSizeForTextures.width * 0.8f
                        // Scale is reduced only when the centred effect starts left of zero and is
                        // wider than 80% of the screen. Then width * scale * coeff equals that
                        // 80%. Example: screen 1000, width 1200, scale 1 gives coeff 800/1200,
                        // about 0.67.
                        val widthCoeff = if (left < 0 &&
                            width != 0f &&
                            coord.scale != 0f &&
                            width > maxWidth
                        ) {
                            maxWidth * 1f / (coord.scale * width)
                        } else {
                            1f
                        }
                        ObjectEffect.c_2.c(
                            pasteEffect,
                            null,
                            0L,
                            0L,
                            0,
                            ObjectEffectCoordinatesParams(
                                left,
                                coord.y - (height - coord.height) / 2,
                                width,
                                height,
                                coord.scale * widthCoeff,
                                coord.rotation
                            ),
                            0L,
                            textEffect,
                            stickerBitmap,
                            303
                        ).also {
                            captions.effectsManager.F(it)
                        }
                    } else {
                        // A quarter of textureScale makes the shown text match the editor size.
                        // Example: texture size 256 * 1.25 * 0.25 = 80.
                        val scale = 0.25f * captions.textureScale
                        val captionsId = captions.captionsSource.captionsId.value
                        val timeRange = captions.clipsEffect.addEffect(
                            captionsId,
                            Effect("Text", 2009),
                            null,
                            captions.editedEffect
                        )

                        // With no time range from addEffect, no effect is created and the
                        // selection step below is skipped.
                        if (timeRange == null) {
                            null
                        } else {
                            "addText = ${textEffect.text}, scale = $scale".let {
                                Log.d("VEV2EffectsManager", it)
                                logger?.log("VEV2EffectsManager", it)
                            }
                            val wrapperEffectCoordinatesParams = createCoordinatesParams(
                                width = stickerBitmap.width.toFloat(),
                                height = stickerBitmap.height.toFloat(),
                                rng = screenSizeForTextures,
                                initialScale = scale
                            )
                            val uuid = ParcelUuid(UUID.randomUUID())
                            val rectParams = RectParams()
                            val start = timeRange.start
                            val duration = timeRange.end - start
                            ObjectEffect.c_2(
                                uuid,
                                start,
                                duration,
                                timeRange.priority,
                                wrapperEffectCoordinatesParams,
                                text = textEffect,
                                texture = stickerBitmap,
                            ).also { effect ->
                                n_2.g(
                                    rectParams,
                                    wrapperEffectCoordinatesParams.x,
                                    wrapperEffectCoordinatesParams.y,
                                    wrapperEffectCoordinatesParams.width,
                                    wrapperEffectCoordinatesParams.height,
                                    wrapperEffectCoordinatesParams.scale,
                                    wrapperEffectCoordinatesParams.rotation,
                                    Matrix()
                                )
                                val effectsManager = captions.effectsManager
                                effectsManager.c(
                                    createTimedEffect(
                                        createTextureEffect(uuid.uuid, stickerBitmap, rectParams),
                                        start,
                                        duration,
                                        null
                                    ),
                                    false
                                )
                                effectsManager.y.add(effect)
                                effectsManager.z(effect.k, effect.r)
                                effectsManager.n(effectsManager.i(w3_2.l(effect), true), false)
                                effectsManager.A(effect, true)
                            }
                        }
                    }
                }

                // A null clipEffect (empty text or no time range) goes to A.i(x). Otherwise the
                // new or edited effect becomes the selection.
                if (clipEffect == null) {
                    A.i(x)
                } else {
                    E(
                        EditorSelection.ObjectSelection(
                            clipEffect,
                            ObjectSelectionCallback(this, clipEffect),
                            n0_2(this, clipEffect)
                        )
                    )
                    J(VideoEditorV2ViewModel.b_2.e_2, true)
                }
            }
            // Runs on every path, whether the text was blank or not.
            b.k.w()
        }
    }
}
