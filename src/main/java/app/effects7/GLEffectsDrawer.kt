/*
 * Runs each frame through a chain of visual effects using OpenGL ES 2.0. setEffects builds one
 * renderer per drawable cache key and reuses it across frames. Each draw entry point first fills
 * framebuffers[0] with the frame, using a blur pass, a mask pass or a plain copy, and then calls
 * drawEffects. drawEffects renders the chosen effects one after another, each reading the previous
 * pass's texture and writing into its own framebuffer, then blends overlay effects and copies the
 * last texture into the output framebuffer. Every method issues GLES20 calls, so each one needs a
 * current GL context.
 */
package app.effects7

import android.opengl.GLES20
import android.util.Log
import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.core.effects.VisualMaskEffectDrawable
import com.fenriro.sdk.ve.media.DecodeParams
import video.blur.EffectItem
import video.blur.GaussianBlurRenderer
import app.gl2.FrameBuffer
import app.gl2.GlUtils
import app.gl2.SizeInfo
import logging.LoggerHolder
import app.video.resolution.Dimensions
import renderers.TransformRenderer
import app.media5.Releasable
import app.pool.TextureDrawer
import app.effects.model.TimelinePosition
import app.effects.model.VisualTimedEffect
import java.nio.ByteBuffer
import java.util.AbstractList
import java.util.UUID
import kotlin.math.max

class GLEffectsDrawer(
    val width: Int,
    val height: Int,
    val sizeCalculator: SizeCalculator,
    val maskEffect: MaskRenderer?,
    effects: AbstractList<VisualTimedEffect>?,
    autoCutEffects: List<VisualTimedEffect>,
    var preview: Boolean,
) :
    Releasable {
    companion object {
        private const val TAG = "GLEffectsDrawer"
        private const val MASK_SHADER_KEY = "MASK_SHADER_KEY"

        /**
         * Always builds a preview drawer, and always with a non-null mask renderer.
         */
        @JvmStatic
        fun create(
            width: Int,
            height: Int,
            sizeCalculator: SizeCalculator,
            maskEffect: MaskRenderer,
            effects: AbstractList<VisualTimedEffect>?,
            autoCutEffects: AbstractList<VisualTimedEffect>,
        ): GLEffectsDrawer {
            return GLEffectsDrawer(
                width,
                height,
                sizeCalculator,
                maskEffect,
                effects,
                autoCutEffects,
                true
            )
        }
    }

    /**
     * Receives the drawable UUID of an effect whose renderer creation threw
     * IllegalArgumentException; that effect is then left out of the draw lists.
     */
    interface EffectErrorListener {
        fun onEffectError(errorUid: UUID)
    }

    /**
     * Reduces a pair of ints to one int, so that getEffectInset can subtract an effect's mapped
     * start from the mapped current position.
     */
    interface SizeCalculator {
        fun map(windowWidth: Int, windowHeight: Int): Int
    }

    /**
     * Keyed by drawable cacheKey, so effects with equal keys share one renderer instance; the
     * entry under MASK_SHADER_KEY is maskEffect and is never released here.
     */
    val renderers = HashMap<String, EffectRenderer>()
    val effects = ArrayList<EffectItem>()
    val autoCutEffects = ArrayList<EffectItem>()
    /**
     * Index 0 holds the prepared input frame, and index i + 1 receives the output of the i-th
     * effect pass. Buffers are created on first need, so the list grows to the longest chain ever
     * drawn.
     */
    val framebuffers = ArrayList<FrameBuffer>()
    /**
     * Holds one framebuffer per Size, and android.util.Size compares by width and height. These
     * buffers serve the mask and source-sized passes and are freed only in release.
     */
    val sizeCache = HashMap<Size, FrameBuffer>()
    var errorListener: EffectErrorListener? = null

    val copyRenderer = TextureDrawer(false)

    val blendPassMask = GaussianBlurRenderer(width, height, true)
    val blendPassPlain = GaussianBlurRenderer(width, height, false)
    val transformRenderer: TransformRenderer

    init {
        framebuffers.add(FrameBuffer.create(width, height))
        transformRenderer = TransformRenderer()
        // The slideshow draws without a mask renderer; it never hands in a type 4 effect.
        maskEffect?.let { renderers[MASK_SHADER_KEY] = it }
        // Inside init, effects and autoCutEffects name the constructor parameters, not the
        // properties of the same name.
        effects?.let { setEffects(it, autoCutEffects) }
    }

    /**
     * Appends an EffectItem to list for each timed effect. It reuses the cached renderer for the
     * drawable's cacheKey, or creates one at the drawer's width and height. An effect whose
     * renderer cannot be created is skipped, so list can end up shorter than visualEffects; the
     * failed key is not cached, so creation is tried again on the next call.
     */
    fun createRenderers(visualEffects: List<VisualTimedEffect>, list: MutableList<EffectItem>) {
        for (visualTimedEffect in visualEffects) {
            val drawable = visualTimedEffect.drawable
            val key = drawable.cacheKey
            var renderer: EffectRenderer? = renderers[key]
            if (renderer == null) {
                try {
                    renderer = drawable.createEffectRenderer(Size(width, height))
                    renderers[key] = renderer
                } catch (e: IllegalArgumentException) {
                    val errorListener = errorListener
                    if (errorListener != null) {
                        errorListener.onEffectError(visualTimedEffect.drawableUuid)
                    }
                    renderer = null
                } catch (e: IllegalStateException) {
                    Log.e(TAG, "Cannot create effect renderer", e)
                    val logger = LoggerHolder.logger
                    logger?.log(TAG, "Cannot create effect renderer")
                    renderer = null
                }
            }
            if (renderer != null) {
                list.add(EffectItem(drawable, renderer, visualTimedEffect, drawable.renderParamsProvider))
            }
        }
    }

    fun setEffects(
        visualEffects: AbstractList<VisualTimedEffect>,
        autoCutList: List<VisualTimedEffect>
    ) {
        // Both item lists are emptied before any renderer is released, so they never hold an
        // EffectItem whose renderer has been freed.
        effects.clear()
        this.autoCutEffects.clear()
        // Release unused effects
        releaseUnused(visualEffects)
        releaseUnused(autoCutList)
        // Create effects
        createRenderers(visualEffects, effects)
        createRenderers(autoCutList, this.autoCutEffects)
    }

    /**
     * Releases and drops every cached renderer whose key is absent from list, except the mask
     * renderer.
     */
    fun releaseUnused(list: List<VisualTimedEffect>) {
        val active = HashSet<String>()
        for (te in list) {
            active.add(te.drawable.cacheKey)
        }
        val unused = HashSet<String>()
        for ((key, r) in renderers) {
            if (key != MASK_SHADER_KEY && !active.contains(key)) {
                unused.add(key)
                r.release()
            }
        }
        // Keys are removed only after the loop, because removing from a HashMap while iterating
        // its entries would throw ConcurrentModificationException.
        for (key in unused) {
            renderers.remove(key)
        }
    }

    fun drawFrame(
        time: Float,
        inputTexture: Int,
        windowTimings: Dimensions,
        sizeInfo: SizeInfo,
        sourceSize: DecodeParams,
        outputFbo: Int,
        external: Boolean,
    ) {
        // The last active effect of type 4 is drawn as the mask effect
        var maskEffectItem: EffectItem? = null
        // Walking backwards finds the last active type 4 item in list order. A match requires
        // maskEffect to be non-null, since it is dereferenced with !! below.
        for (i in effects.indices.reversed()) {
            val effectItem = effects[i]
            if (effectItem.containsPosition(windowTimings) && effectItem.type == 4) {
                maskEffectItem = effectItem
                break
            }
        }

        val fb: FrameBuffer = framebuffers[0]
        if (maskEffectItem != null) {
            val visualMaskEffect = maskEffectItem.drawable as VisualMaskEffectDrawable
            maskEffect!!.applyEffect(visualMaskEffect)
            // drawMaskPass leaves the masked frame in a framebuffer sized to
            // maskEffect.sourceSize. The blur pass then writes it into framebuffers[0], which
            // drawEffects reads as its input.
            val maskPassRenderResult = drawMaskPass(time, inputTexture, maskEffectItem, sourceSize, windowTimings).textureId
            blendPassPlain.draw(maskPassRenderResult, fb.framebufferId, false, sourceSize)
        } else {
            blendPassMask.draw(inputTexture, fb.framebufferId, true, sourceSize)
        }
        drawEffects(time, windowTimings, sizeInfo, fb, outputFbo, external)
    }

    // fb - frame buffer containing input texture
    fun drawEffects(
        time: Float,
        windowTimings: Dimensions,
        sizeInfo: SizeInfo,
        fb: FrameBuffer,
        outputFbo: Int,
        external: Boolean,
    ) {
        // Always points at the latest result. If no effect is active it stays fb, and the input
        // frame is copied straight to outputFbo.
        var frameBuffer: FrameBuffer = fb
        val backgroundEffects = ArrayList<EffectItem>()
        val foregroundEffects = ArrayList<EffectItem>()
        val drawEffects = ArrayList<EffectItem>()

        for (i in effects.indices) {
            val effectItem = effects[i]
            if (effectItem.containsPosition(windowTimings)) {
                backgroundEffects.add(effectItem)
            }
        }
        for (i in autoCutEffects.indices) {
            val effectItem = autoCutEffects[i]
            if (effectItem.containsPosition(windowTimings)) {
                foregroundEffects.add(effectItem)
            }
        }
        if (!backgroundEffects.isEmpty() || !foregroundEffects.isEmpty()) {
            var foundGreenscreen = false
            var foundChroma = false
            var cutFineEdges = false
            // Iterating in reverse and inserting at index 0 keeps the original list order. For
            // types 1, 0 and 9 only the last active item of each type is kept, every active item
            // of type 6 or 8 is kept, and no other type is chained. Example: background [A type 0,
            // B type 1, C type 0, D type 6] gives [B, C, D].
            for (i in backgroundEffects.indices.reversed()) {
                val effectItem = backgroundEffects[i]
                if (effectItem.type == 1 && !foundChroma) {
                    drawEffects.add(0, effectItem)
                    foundChroma = true
                }
                if (effectItem.type == 0 && !foundGreenscreen) {
                    drawEffects.add(0, effectItem)
                    foundGreenscreen = true
                }
                if (effectItem.type == 9 && !cutFineEdges) {
                    drawEffects.add(0, effectItem)
                    cutFineEdges = true
                }
                if (effectItem.type == 6) {
                    drawEffects.add(0, effectItem)
                }
                if (effectItem.type == 8) {
                    drawEffects.add(0, effectItem)
                }
            }
            // All active auto-cut effects go ahead of the background ones, in their own order. For
            // example, foreground [F1, F2] turns [B, C, D] into [F1, F2, B, C, D].
            for (i in foregroundEffects.indices.reversed()) {
                drawEffects.add(0, foregroundEffects[i])
            }
            for (i in drawEffects.indices) {
                val effectItem = drawEffects[i]
                val inputTextureId: Int = frameBuffer.textureId
                val outputBuffer: FrameBuffer
                // Pass i writes to framebuffers[i + 1], so with three passes the result ends in
                // framebuffers[3].
                if (framebuffers.size <= i + 1) {
                    outputBuffer = FrameBuffer.create(width, height)
                    framebuffers.add(outputBuffer)
                } else {
                    outputBuffer = framebuffers[i + 1]
                }
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outputBuffer.framebufferId)
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
                // The inset is divided by 1000 before rendering, so an inset of 3000 is passed as
                // 3.0f.
                effectItem.render(
                    getEffectInset(effectItem, windowTimings) / 1000.0f,
                    inputTextureId,
                    time,
                    outputBuffer.framebufferId
                )
                frameBuffer = outputBuffer
            }
            // Draw to back buffer
            GLES20.glEnable(GLES20.GL_BLEND)
            var i = 0
            while (i < backgroundEffects.size) {
                val effectItem = backgroundEffects[i]
                // Because && binds tighter than ||, this reads as (preview and type 2, 7 or 10) or
                // type 5. Type 5 is blended in every mode, while the other three are blended only
                // during preview. These items get 0 for the inset, the input texture and the
                // output framebuffer.
                if (preview && (effectItem.type == 2 || effectItem.type == 7 || effectItem.type == 10) || effectItem.type == 5) {
                    effectItem.render(0f, 0, time, 0)
                }
                ++i
            }
            GLES20.glDisable(GLES20.GL_BLEND)
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outputFbo)
        // The viewport comes from sizeInfo, so the copy can land in a sub-rectangle of outputFbo.
        GLES20.glViewport(sizeInfo.offsetX, sizeInfo.offsetY, sizeInfo.width, sizeInfo.height)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        GlUtils.checkGlError("DRAW INTERNAL CLEAR")
        copyRenderer.draw(frameBuffer.textureId, external, copyRenderer.matrix, copyRenderer.matrix)
    }

    /**
     * Works like drawFrame, but for a frame given as a ByteBuffer. With a mask item, maskEffect
     * takes the buffer through updateFrameParams; without one, transformRenderer draws the frame
     * with matrix into a source-sized framebuffer. In both cases a blur pass then fills
     * framebuffers[0].
     */
    fun drawWithBuffer(
        time: Float,
        sourceSize: DecodeParams,
        matrix: IntArray,
        buffer: ByteBuffer,
        windowTimings: Dimensions,
        sizeInfo: SizeInfo,
        outputFbo: Int,
        external: Boolean,
    ) {
        var maskEffectItem: EffectItem? = null
        for (i in effects.indices.reversed()) {
            val effectItem = effects[i]
            if (effectItem.containsPosition(windowTimings) && effectItem.type == 4) {
                maskEffectItem = effectItem
                break
            }
        }

        var inputTexture: Int
        val fb: FrameBuffer = framebuffers[0]

        if (maskEffectItem != null) {
            val visualMaskEffect = maskEffectItem.drawable as VisualMaskEffectDrawable
            maskEffect!!.applyEffect(visualMaskEffect)
            maskEffect!!.updateFrameParams(buffer, sourceSize)
            val targetSize = maskEffect!!.sourceSize
            val maskedImage = getFramebuffer(targetSize)

            inputTexture = maskedImage.textureId
            // The mask item gets texture 0 as input, and its output lands in maskedImage, whose
            // texture id was taken just above.
            maskEffectItem.render(
                getEffectInset(maskEffectItem, windowTimings) / 1000.0f,
                0,
                time,
                maskedImage.framebufferId
            )
            blendPassPlain.draw(inputTexture, fb.framebufferId, false, sourceSize)
        } else {
            val maskedImage = getFramebuffer(sourceSize.sourceSize)
            // transform takes no target argument, so the source-sized framebuffer must be bound
            // and cleared first, with the viewport set to the source size.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, maskedImage.framebufferId)
            GLES20.glViewport(0, 0, sourceSize.sourceWidth, sourceSize.sourceHeight)
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
            inputTexture = maskedImage.textureId

            transformRenderer.transform(
                sourceSize.colorFormat,
                false,
                matrix,
                GlUtils.IDENTITY_MATRIX,
                GlUtils.IDENTITY_MATRIX
            )
            blendPassPlain.draw(inputTexture, fb.framebufferId, true, sourceSize)
        }

        drawEffects(time, windowTimings, sizeInfo, fb, outputFbo, external)
    }

    /**
     * Copies an external texture into framebuffers[0] with the given matrices, skipping both the
     * mask lookup and the blur pass, then runs drawEffects into framebuffer 0. Type 4 effects are
     * never drawn on this path, because drawEffects does not chain them.
     */
    fun drawWithMatrices(
        time: Float,
        inputTexture: Int,
        windowTimings: Dimensions,
        sizeInfo: SizeInfo,
        matrix: FloatArray,
        texMatrix: FloatArray,
    ) {
        val maskedImage: FrameBuffer = framebuffers[0]
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, maskedImage.framebufferId)
        GLES20.glViewport(0, 0, width, height)
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        copyRenderer.draw(inputTexture, true, matrix, texMatrix)
        drawEffects(time, windowTimings, sizeInfo, maskedImage, 0, false)
    }

    /**
     * Frees every GL object the drawer created. maskEffect is not released here and is left to
     * whoever supplied it.
     */
    override fun release() {
        errorListener = null
        for ((key, value) in renderers) {
            if (key != MASK_SHADER_KEY) {
                value.release()
            }
        }
        for (fb in framebuffers) {
            fb.release()
        }
        blendPassMask.release()
        blendPassPlain.release()
        transformRenderer.release()
        copyRenderer.release()
        for (frameBuffer in sizeCache.values) {
            frameBuffer.release()
        }
    }

    /**
     * Converts the input frame with maskEffect, renders the mask item into the framebuffer cached
     * for maskEffect.sourceSize, and returns that framebuffer. While convertFrame returns false,
     * the whole step repeats through recursion, and the framebuffer from the last round is
     * returned.
     */
    fun drawMaskPass(
        time: Float,
        inputTexture: Int,
        effectItem: EffectItem,
        sourceSize: DecodeParams,
        windowTimings: Dimensions,
    ): FrameBuffer {
        val repeat = !maskEffect!!.convertFrame(inputTexture, sourceSize)
        val targetSize = maskEffect!!.sourceSize
        val fb = getFramebuffer(targetSize)
        effectItem.render(
            getEffectInset(effectItem, windowTimings) / 1000.0f,
            0,
            time,
            fb.framebufferId
        )
        GlUtils.checkGlError("DRAW")

        if (repeat) {
            return drawMaskPass(time, inputTexture, effectItem, sourceSize, windowTimings)
        } else {
            return fb
        }
    }

    /**
     * Maps the effect's start and [videoSize] through the [SizeCalculator] provided in constructor
     * and returns how far the mapped [videoSize] lies past the mapped start, never less than zero.
     * @param effectItem [TimelinePosition], uses [TimelinePosition.startWindow] and [TimelinePosition.startTime] from it
     */
    fun getEffectInset(effectItem: TimelinePosition, videoSize: Dimensions): Int {
        val effectStart = sizeCalculator.map(
            effectItem.startWindow,
            effectItem.startTime
        )
        // Example: if the effect start maps to 2000 and videoSize maps to 5000, the result is
        // 3000. With the two values swapped, 2000 - 5000 is clamped to 0.
        return max(sizeCalculator.map(videoSize.width, videoSize.height) - effectStart, 0)
    }

    /**
     * Creates a framebuffer the first time a size is requested and returns the cached one
     * afterwards, so all passes of equal size share one target.
     */
    fun getFramebuffer(targetSize: Size): FrameBuffer {
        if (!sizeCache.containsKey(targetSize)) {
            sizeCache[targetSize] = FrameBuffer.create(targetSize)
        }
        return sizeCache[targetSize]!!
    }
}
