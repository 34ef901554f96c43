/*
 * Renders a text string into an RGBA pixel frame with OpenGL ES, using the offscreen EGL context
 * that initEglCore creates. renderTextImage first draws the text into a one-byte-per-pixel image
 * sized to 90% of the video and uploads it as a texture. A backlight shader then writes into the
 * texture attached to bufferA. A text shader samples that texture and writes colours, strokes and
 * shadows into the video-sized texture on bufferB, which is read back into a buffer. The shared
 * TextShaderLoader holds the textures and attachments, and they are rebuilt only when the video
 * size changes. renderBitmap wraps the result in a Bitmap and falls back to a blank 64x64 one on
 * failure.
 */
package app.text.render

import android.content.res.AssetManager
import android.graphics.Bitmap
import android.opengl.EGLSurface
import android.opengl.GLES20
import android.opengl.GLES30
import android.util.Log
import androidx.core.text.TextUtilsCompat
import androidx.core.view.ViewCompat
import app.gl.GlFramebuffer
import app.gl2.EglCore
import logging.LoggerHolder
import app.media.codec.VideoFrame
import app.ui2.Alignment
import com.fenriro.sdk.core.render.gl.GLFrameSurfaceHandler
import com.fenriro.sdk.core.render.gl.GLShader
import com.fenriro.sdk.core.render.gl.GLTexture
import com.fenriro.sdk.core.render.text.TextDirection
import com.fenriro.sdk.core.render.text.TextImageUtils
import text.TextRenderSettings
import text.TextShaderLoader
import java.nio.ByteBuffer
import java.text.Bidi
import java.util.Locale

/**
 * Call initEglCore on the rendering thread before any render call, because every GL call here
 * needs that context to be current; releaseEglCore tears the context down.
 */
@Suppress("PropertyName")
class TextRenderer(
    private val assetManager: AssetManager
) {

    /**
     * Assigned by initEglCore; if it was never assigned, releaseEglCore catches and logs the
     * access error.
     */
    private lateinit var eglCore: EglCore
    /**
     * Stays null until initEglCore runs; while it is null, renderTextImage returns null and
     * renderBitmap falls back to its blank bitmap.
     */
    private var glRenderer: TextShaderLoader? = null

    /**
     * Returns videoWidth x videoHeight pixels at 4 bytes each, read back from bufferB, and returns
     * null only when initEglCore has not run. A null textColor or textHighlightColor in the
     * settings throws here.
     */
    fun renderTextImage(
        videoWidth: Int,
        videoHeight: Int,
        textRenderSettings: TextRenderSettings,
        textAlignment: Alignment,
        text: String,
        fontData: ByteBuffer,
    ): VideoFrame? {
        val glr = glRenderer ?: return null

        val isRtlLocale = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) ==
            ViewCompat.LAYOUT_DIRECTION_RTL
        // RTL layout is chosen only when the default locale is right-to-left and Bidi finds that
        // the text's base direction is not left-to-right. Text with no strong directional
        // characters defaults to left-to-right, so it stays LTR even under an RTL locale.
        var textLayout = if (isRtlLocale && !Bidi(text, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT).baseIsLeftToRight()) {
            Companion.LAYOUT_DIRECTION_RTL
        } else {
            Companion.LAYOUT_DIRECTION_LTR
        }

        var alignment = textAlignment
        // Under RTL layout the caller's alignment is ignored and END is used instead.
        if (textLayout == Companion.LAYOUT_DIRECTION_RTL) {
            alignment = Alignment.END
        }

        val textDirection = if (textLayout == Companion.LAYOUT_DIRECTION_RTL) {
            TextDirection.RIGHT_TO_LEFT
        } else {
            TextDirection.LEFT_TO_RIGHT
        }
        val message = "Render text = $text, direction = $textDirection, alignment = $alignment"
        Log.d(LOG_TAG, message)
        LoggerHolder.logger?.log(LOG_TAG, message)

        val textRenderTime = System.currentTimeMillis()

        // The text image is 90% of the video size
        val textVideoFrameWidth = (videoWidth * 0.9f).toInt()
        val textVideoFrameHeight = (videoHeight * 0.9f).toInt()
        // Row stride aligned to 8 bytes
        val textRowStride = (textVideoFrameWidth + 7) and 7.inv()

        // The image uses one byte per pixel. For a 1080x1920 video the image is 972x1728, and the
        // stride rounds 972 up to 976, so the buffer holds 976 * 1728 bytes.
        val textImage = ByteBuffer.allocateDirect(textRowStride * textVideoFrameHeight)
        val textVideoFrame = VideoFrame(textImage, textVideoFrameWidth, textVideoFrameHeight, textRowStride, 4)

        // makeTextTexture draws the text into textImage, and its return value is divided by 170.
        // If it returns 85, textScale is 0.5 and sizeRatio below is 0.3.
        val textScale = TextImageUtils.makeTextTexture(
            fontData,
            text,
            textImage,
            textVideoFrameWidth,
            textVideoFrameHeight,
            textRowStride,
            alignment,
            textDirection
        ) / TEXT_REFERENCE_SIZE

        // sizeRatio scales the stroke radii and the offset distance by the same factor. A
        // stroke1Width of 10 with sizeRatio 0.3 gives a radius of 10 * 0.9 * 0.3 = 2.7.
        val sizeRatio: Float = TEXT_MAX_DISPLAY_SIZE * textScale

        val textRenderTime2 = System.currentTimeMillis()

        val backlightFramebuffer = glr.bufferA
        val resultFramebuffer = glr.bufferB
        // frameIndex and pendingFrames hold the video width and height from the last rebuild. Only
        // a change in size recreates and reattaches the textures; otherwise the previous ones are
        // reused, and the text frame size stays in step because it is derived from the video size.
        if (glr.frameIndex != videoWidth || glr.pendingFrames != videoHeight) {
            // Recreate the textures for the new video size
            glr.frameIndex = videoWidth
            glr.pendingFrames = videoHeight
            glr.sourceTexture.close()
            glr.targetTexture.close()
            glr.lutTexture.close()
            glr.sourceTexture = GLTexture()
            glr.targetTexture = GLTexture()
            glr.lutTexture = GLTexture()

            // targetTexture has 4 channels at the text image size and becomes the only attachment
            // of bufferA, the target of the backlight pass.
            glr.targetTexture.bind()
            glr.targetTexture.setStorage(textVideoFrameWidth, textVideoFrameHeight, 4)
            GLES20.glBindFramebuffer(GLES30.GL_DRAW_FRAMEBUFFER, backlightFramebuffer.id)
            backlightFramebuffer.drawBuffers.clear()
            backlightFramebuffer.attachmentCount = 0
            backlightFramebuffer.attachTexture2(glr.targetTexture.textureId)

            // lutTexture has 4 channels at the video size and becomes the only attachment of
            // bufferB, from which the final pixels are read.
            glr.lutTexture.bind()
            glr.lutTexture.setStorage(glr.frameIndex, glr.pendingFrames, 4)
            GLES20.glBindFramebuffer(GLES30.GL_DRAW_FRAMEBUFFER, resultFramebuffer.id)
            resultFramebuffer.drawBuffers.clear()
            resultFramebuffer.attachmentCount = 0
            resultFramebuffer.attachTexture2(glr.lutTexture.textureId)

            GLTexture.unbind()
            GLES20.glBindFramebuffer(GLES30.GL_DRAW_FRAMEBUFFER, 0)
        }

        // The source texture is re-specified on every call with one channel, because the text
        // image holds one byte per pixel.
        glr.sourceTexture.bind()
        glr.sourceTexture.setStorage(textVideoFrameWidth, textVideoFrameHeight, 1)
        glr.sourceTexture.setImageData(textVideoFrame)
        GLTexture.unbind()

        GLES20.glDisable(GLES20.GL_CULL_FACE)
        GLES20.glDisable(GLES20.GL_DEPTH_TEST)
        GLES20.glEnable(GLES20.GL_BLEND)
        // Colour blends as premultiplied-alpha over, while alpha takes the source value and
        // discards the destination's.
        GLES20.glBlendFuncSeparate(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ZERO)
        GLES20.glDepthMask(false)
        GLES20.glClearColor(0f, 0f, 0f, 0f)

        // Backlight pass: text image -> backlight texture
        val backlightPixelStep = floatArrayOf(1f / textVideoFrameWidth, 1f / textVideoFrameHeight)
        // The viewport has to match the bound target: the 90% text size here, and the video size
        // in the second pass.
        GLES20.glViewport(0, 0, textVideoFrameWidth, textVideoFrameHeight)
        GLES20.glBindFramebuffer(GLES30.GL_DRAW_FRAMEBUFFER, backlightFramebuffer.id)
        val backlightShader = glr.loadShader("backlight.frag")
        backlightShader.use()
        backlightShader.setUniform(
            backlightShader.getUniformLocation("stroke1_radius"),
            textRenderSettings.stroke1Width * 0.9f * sizeRatio
        )
        backlightShader.setUniform(
            backlightShader.getUniformLocation("stroke2_radius"),
            textRenderSettings.stroke2Width * 0.9f * sizeRatio
        )
        backlightShader.setUniformVec2(backlightShader.getUniformLocation("pixel_step"), backlightPixelStep, 0)
        backlightShader.setUniformTexture(
            backlightShader.getUniformLocation("s_tex"),
            glr.sourceTexture.textureId,
            0
        )
        // Clearing to transparent black comes first because blending would otherwise add onto
        // pixels left from the previous call.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        val surfaceHandler: GLFrameSurfaceHandler = glr.frameSurface
        // Both passes draw the same frameSurface geometry; only the bound framebuffer, shader and
        // viewport differ.
        surfaceHandler.draw()
        GLShader.unuse()
        GLES20.glBindFramebuffer(GLES30.GL_DRAW_FRAMEBUFFER, 0)

        // Text pass: backlight texture -> result texture
        val pixelStep = floatArrayOf(1f / videoWidth, 1f / videoHeight)
        GLES20.glViewport(0, 0, videoWidth, videoHeight)
        GLES20.glBindFramebuffer(GLES30.GL_DRAW_FRAMEBUFFER, resultFramebuffer.id)
        val textShader = glr.loadShader("simple_text.frag")
        textShader.use()
        // Texture unit 0 now holds targetTexture, so the text pass samples the backlight output,
        // not the raw text image.
        textShader.setUniformTexture(textShader.getUniformLocation("s_tex"), glr.targetTexture.textureId, 0)
        textShader.setUniformVec4(
            textShader.getUniformLocation("stroke1_color"),
            textRenderSettings.stroke1Color.toFloatArray(),
            0
        )
        textShader.setUniformVec4(
            textShader.getUniformLocation("stroke2_color"),
            textRenderSettings.stroke2Color.toFloatArray(),
            0
        )
        textShader.setUniformVec4(
            textShader.getUniformLocation("background_color"),
            textRenderSettings.backgroundColor.toFloatArray(),
            0
        )
        textShader.setUniformVec4(
            textShader.getUniformLocation("text_color_up"),
            textRenderSettings.textColor!!.toFloatArray(),
            0
        )
        textShader.setUniformVec4(
            textShader.getUniformLocation("text_color_down"),
            textRenderSettings.textHighlightColor!!.toFloatArray(),
            0
        )
        textShader.setUniformVec4(
            textShader.getUniformLocation("shadow1_color"),
            textRenderSettings.shadow1Color.toFloatArray(),
            0
        )
        val shadow1ParamsLocation = textShader.getUniformLocation("shadow1_params")
        val shadow1Params = textRenderSettings.shadow1Params
        textShader.setUniformVec4(
            shadow1ParamsLocation,
            floatArrayOf(shadow1Params.dx, shadow1Params.dy, shadow1Params.radius, 0f),
            0
        )
        textShader.setUniformVec4(
            textShader.getUniformLocation("shadow2_color"),
            textRenderSettings.shadow2Color.toFloatArray(),
            0
        )
        val shadow2ParamsLocation = textShader.getUniformLocation("shadow2_params")
        val shadow2Params = textRenderSettings.shadow2Params
        textShader.setUniformVec4(
            shadow2ParamsLocation,
            floatArrayOf(shadow2Params.dx, shadow2Params.dy, shadow2Params.radius, 0f),
            0
        )
        textShader.setUniformVec4(
            textShader.getUniformLocation("stroke1_over_text_color"),
            textRenderSettings.stroke1OverTextColor.toFloatArray(),
            0
        )
        textShader.setUniformVec2(textShader.getUniformLocation("pixel_step"), pixelStep, 0)
        textShader.setUniform(
            textShader.getUniformLocation("text_gradient_indent"),
            textRenderSettings.strokeOverTextWidth
        )
        // textOffsetX is passed unscaled, whereas textOffsetY below is multiplied by sizeRatio.
        textShader.setUniform(
            textShader.getUniformLocation("stroke1_over_text_angle_rad"),
            textRenderSettings.textOffsetX
        )
        textShader.setUniform(
            textShader.getUniformLocation("stroke1_over_text_dist"),
            textRenderSettings.textOffsetY * sizeRatio
        )
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        surfaceHandler.draw()
        GLShader.unuse()
        GLES20.glBindFramebuffer(GLES30.GL_DRAW_FRAMEBUFFER, 0)

        val textRenderTime3 = System.currentTimeMillis()
        // The buffer is sized for 4 bytes per pixel at the full video size, matching the 4-channel
        // lutTexture that is read back.
        val textPixels = ByteBuffer.allocateDirect(videoWidth * videoHeight * 4)
        val textFrame = VideoFrame(textPixels, videoWidth, videoHeight, 0, 1)

        // Read the result pixels from the framebuffer
        val errorChecker = GlFramebuffer.LOG
        GLES20.glBindFramebuffer(GLES30.GL_READ_FRAMEBUFFER, resultFramebuffer.id)
        // Reads from bufferB bound as the read framebuffer, using a format taken from
        // GlFramebuffer.FORMATS. The read framebuffer is unbound before the error check logs any
        // pending GL error.
        GLES20.glReadPixels(
            0, 0, videoWidth, videoHeight,
            GlFramebuffer.FORMATS[3], GLES20.GL_UNSIGNED_BYTE, textPixels
        )
        GLES20.glBindFramebuffer(GLES30.GL_READ_FRAMEBUFFER, 0)
        errorChecker.checkGlError("readPixels(...)")

        val textRenderTime4 = System.currentTimeMillis()
        return textFrame
    }

    fun initEglCore() {
        // The context is made current on a 1x1 offscreen surface, but all drawing goes to
        // framebuffers, so the surface size does not limit the output. TextShaderLoader is created
        // only after the context is current.
        eglCore = EglCore(null, 3)
        val eglSurface: EGLSurface = eglCore.createOffscreenSurface(1, 1)
        eglCore.makeCurrent(eglSurface)
        glRenderer = TextShaderLoader(assetManager)
    }

    fun releaseEglCore() {
        try {
            // If initEglCore never ran, reading the lateinit eglCore throws; the exception is
            // caught and logged here.
            eglCore.release()
        } catch (e: Exception) {
            Log.w("TextRenderManager", "Exception during release $e")
            LoggerHolder.logger?.log("TextRenderManager", "Exception during release $e")
        }
    }

    /**
     * Takes the height before the width and passes both on in renderTextImage's order. An
     * ARGB_8888 bitmap needs width * height * 4 bytes, which matches the frame read back. A null
     * frame, or any exception such as a null colour in the settings, is logged and replaced by a
     * blank 64x64 bitmap.
     */
    fun renderBitmap(
        textVideoHeight: Int,
        textVideoWidth: Int,
        textRenderSettings: TextRenderSettings,
        textAlignment: Alignment,
        text: String,
        fontData: ByteBuffer,
    ): Bitmap {
        return try {
            val textFrame: VideoFrame? = renderTextImage(
                textVideoWidth, textVideoHeight, textRenderSettings, textAlignment, text, fontData
            )

            if (textFrame != null) {
                Bitmap.createBitmap(textFrame.width, textFrame.height, Bitmap.Config.ARGB_8888)
                    .also { it.copyPixelsFromBuffer(textFrame.data) }
            } else {
                Log.e("TextRenderManager", "Cannot render bitmap without pixels. Text = $text")
                LoggerHolder.logger?.log("TextRenderManager", "Cannot render bitmap without pixels. Text = $text")
                Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)
            }
        } catch (e: Exception) {
            Log.e("TextRenderManager", "Cannot render bitmap! Text = $text", e)
            LoggerHolder.logger?.log("TextRenderManager", "Cannot render bitmap! Text = $text")
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)
        }
    }

    /**
     * The LAYOUT_DIRECTION values are compared only inside renderTextImage. sizeRatio is
     * makeTextTexture's result divided by TEXT_REFERENCE_SIZE and then multiplied by
     * TEXT_MAX_DISPLAY_SIZE.
     */
    companion object {
        private const val LOG_TAG = "TextRenderer"
        private const val LAYOUT_DIRECTION_LTR = 1
        private const val LAYOUT_DIRECTION_RTL = 2
        private const val TEXT_REFERENCE_SIZE = 170f
        private const val TEXT_MAX_DISPLAY_SIZE = 0.6f
    }
}
