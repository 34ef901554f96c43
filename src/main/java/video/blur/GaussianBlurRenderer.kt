/*
 * Draws a frame into a target, first laying down a blurred copy of the source as background when
 * the crop is center-inside with a blur background, then drawing the sharp source over it. The
 * blur alternates horizontal and vertical passes through pooled buffers, with Gaussian weights and
 * offsets built once per kernel size and kept in a shared cache.
 */
package video.blur

import android.opengl.GLES20
import android.util.Log
import app.gl2.GlUtils
import app.media5.Releasable
import app.network.BackgroundType
import app.network.ScaleType
import app.pool.BlurEffectRenderer
import app.pool.BufferPool
import app.pool.RequestParams
import app.pool.TextureDrawer
import com.fenriro.sdk.ve.media.DecodeParams
import logging.LoggerHolder
import kotlin.math.PI
import kotlin.math.exp
import kotlin.math.roundToInt
import kotlin.math.sqrt

class GaussianBlurRenderer(val width: Int, val height: Int, val linear: Boolean) : Releasable {

    val finalPass: TextureDrawer = TextureDrawer(linear)
    /**
     * Lazy and not thread-safe: the pool is built from this renderer's size and filtering the
     * first time a blur background is drawn.
     */
    val bufferPool = lazy(mode = LazyThreadSafetyMode.NONE, KernelProvider(this))
    fun draw(sourceTextureId: Int, targetTextureId: Int, mirrorX: Boolean, params: DecodeParams) {
        GlUtils.checkTexture(targetTextureId, width, height)
        // Blur
        val scaleType = params.crop.scaleType
        if (scaleType is ScaleType.ScaleTypeCenterInside) {
            val backgroundType = scaleType.backgroundType
            if (backgroundType is BackgroundType.BackgroundBlur) {
                val blurPercentage = backgroundType.percent
                val bufferPool = bufferPool.value
                // One more pass for every further 0.2 of blur strength
                var remaining = blurPercentage
                var passCount = 1
                while (true) {
                    remaining -= 0.2f
                    // Example: 0.5 leaves 0.3 then 0.1 above 0.01, giving 3 passes; the 0.01
                    // margin stops float error near exact multiples such as 0.4 from adding a
                    // pass.
                    if (!(remaining > 0.01)) break
                    passCount++
                }
                passCount = passCount.coerceAtMost(BufferPool.SIZE_LEVELS)
                val blurPx = 16 * blurPercentage
                // Always odd with an even half size: 0.5 gives 8 px, so 8*4-1 = 31 taps, radius
                // 15, half size 16, which blurFilterKernel accepts.
                val kernelSize = blurPx.roundToInt().coerceAtLeast(1) * 4 - 1
                // A null kernel isn't stored, so the lookup yields null and every blur pass is
                // skipped.
                val requestParams = BufferPool.cache.getOrElse(kernelSize) {
                    blurFilterKernel(kernelSize)?.also {
                        BufferPool.cache[kernelSize] = it
                    }
                    BufferPool.cache[kernelSize]
                }
                if (requestParams != null) {
                    // Even passes blur horizontally and odd ones vertically, stepping one texel of
                    // that buffer's own size.
                    for (i in 0..<(2 * passCount)) {
                        val buffer = bufferPool.getBuffer(i)
                        val width = buffer.width
                        val height = buffer.height
                        GlUtils.checkTexture(buffer.framebufferId, width, height)
                        val vertical = i % 2 != 0
                        val dx = if (vertical) 0f else 1f / width
                        val dy = if (vertical) 1f / height else 0f
                        val scales = bufferPool.scales
                        scales[0] = dx
                        scales[1] = dy
                        val firstFilter = bufferPool.filters.first() as BlurEffectRenderer
                        // Only the first pass samples the source, applying mirroring and crop
                        // matrices; later passes read the previous buffer with identity matrices.
                        if (i == 0) {
                            firstFilter.draw(sourceTextureId, scales, requestParams.weights, requestParams.offsets, mirrorX, params.cropMatrix, params.cropDisplayMatrix)
                        } else {
                            val lastFilter = bufferPool.filters.last() as BlurEffectRenderer
                            lastFilter.draw(bufferPool.getBuffer(i - 1).textureId, scales, requestParams.weights, requestParams.offsets, false, GlUtils.IDENTITY_MATRIX, GlUtils.IDENTITY_MATRIX)
                        }
                    }
                    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, targetTextureId)
                    GLES20.glViewport(0, 0, bufferPool.width, bufferPool.height)
                    // The last of the 2*passCount buffers holds the finished blur.
                    val bufferTexture = bufferPool.getBuffer(passCount * 2 - 1)
                    val sourceFilter = bufferPool.sourceFilter
                    sourceFilter.draw(bufferTexture.textureId, false, sourceFilter.matrix, sourceFilter.matrix)
                }
            }
        } else {
            // Only other scale types are logged; center-inside without a blur background skips the
            // background silently.
            val message = "Unhandled scale type - $scaleType"
            Log.w("GlDrawVideoFrame", message, null)
            LoggerHolder.logger?.log("GlDrawVideoFrame", message)
        }

        // Runs for every scale type, after the blur, so the sharp frame sits over the background.
        finalPass.draw(sourceTextureId, mirrorX, params.fitMatrix, params.displayMatrix)
    }

    // Gaussian weights and offsets for linear sampling, with taps merged in pairs;
    // null when the kernel size can't be split that way.
    private fun blurFilterKernel(kernelSize: Int): RequestParams? {
        if (kernelSize % 2 != 1) return null
        val radius = kernelSize / 2
        val halfSize = radius + 1
        if (halfSize % 2 != 0) return null
        val threshold = 0.02 / kernelSize
        // The square root turns each tap into a constant times exp(-o²/4σ²), so the radius term
        // and norm cancel on normalising, leaving a Gaussian of variance 2σ².
        var sigma = 1.0
        var step = 1.0
        var kernel = FloatArray(0)
        // Refine sigma until the outermost weight just exceeds the threshold
        while (true) {
            if (!(sigma < 1000.0)) {
                kernel = FloatArray(0)
                break
            }
            val sigmaSq = sigma * sigma
            val radiusSq = radius * radius
            val norm = 2 * PI * sigmaSq
            kernel = FloatArray(kernelSize)
            for (i in 0 until kernelSize) {
                val offset = i - radius
                kernel[i] = sqrt(exp((offset * offset + radiusSq) * -0.5 / sigmaSq) / norm).toFloat()
            }
            val sum = kernel.sum()
            for (i in 0 until kernelSize) {
                kernel[i] /= sum
            }
            // Sigma grows by the step until the edge weight passes the threshold, then steps back
            // and retries with a tenth of the step; it stops at the first crossing with step 0.01.
            if (kernel[0] > threshold) {
                if (!(step > 0.02)) break
                sigma -= step
                step *= 0.1
            }
            sigma += step
        }
        val half = FloatArray(halfSize) { kernel[it] }
        // Halved because the centre tap is shared by both mirrored sides.
        half[halfSize - 1] /= 2f
        val reversed = half.reversedArray()
        // For 7 taps, reversed [c/2, w1, w2, w3] gives weights [c/2+w1, w2+w3] and offsets
        // [w1/(c/2+w1), 2+w3/(w2+w3)].
        val weights = FloatArray(reversed.size / 2) { reversed[it * 2] + reversed[it * 2 + 1] }
        val offsets = FloatArray(reversed.size / 2) { reversed[it * 2 + 1] / weights[it] + it * 2f }
        return RequestParams(weights, offsets)
    }

    override fun release() {
        finalPass.release()
        // Checking isInitialized avoids building the pool just to release it.
        if (bufferPool.isInitialized()) bufferPool.value.release()
    }

}
