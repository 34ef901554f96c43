/*
 * Feeds camera frames to an effect player and draws the player's output into a caller's
 * framebuffer, rotating it when a frame has a base rotation. A frame arrives in one of two ways.
 * convertFrame takes a GPU texture and reads it back as a downscaled YUV image; updateFrameParams
 * takes a CPU buffer. Both store a frame description that render later pushes to the player. Both
 * also call updateOutputSize, which keeps the player's surface, the intermediate framebuffer and
 * the rotation matrix in step with the source size and rotation. applyEffect and unloadEffect
 * switch effects, and release destroys the player and every GL object it created.
 */
package app.effects7

import android.net.Uri
import android.opengl.GLES20.*
import android.opengl.Matrix
import android.util.Log
import android.util.Size
import app.config.SyncPolicy
import app.dispatch.EffectLoadListener
import app.dispatch.EffectPlayer2
import app.dispatch.ResolutionCalculator
import app.dispatch.Resolutions
import app.gl2.FrameBuffer
import app.gl2.GlUtils
import app.offscreen.frames.YuvConverter
import app.pool.TextureDrawer
import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.core.effects.VisualMaskEffectDrawable
import com.fenriro.sdk.core.params.CameraOrientation
import com.fenriro.sdk.core.params.FullImageDataParams
import com.fenriro.sdk.ve.media.DecodeParams
import com.fenriro.sdk.ve.media.TransformMatrices
import logging.LoggerHolder
import java.nio.ByteBuffer
import java.nio.FloatBuffer
import java.util.HashSet

/**
 * The player passed in is configured in init and owned from then on: release destroys it.
 */
internal class MaskOnVideoRenderer(
    player: EffectPlayer2,
    private val sizeCalculator: ResolutionCalculator,
    private var maxResolution: Int
) : MaskRenderer {

    /**
     * Fixed to SYNCHRONOUS, so init puts the player in that mode and applyEffect takes the
     * blocking load branch.
     */
    private val renderMode = SyncPolicy.SYNCHRONOUS

    /**
     * Optional listener told when applyEffect starts and finishes the first load of an effect;
     * cleared by release.
     */
    private var callback: EffectLoadListener? = null

    /**
     * Effect currently applied; applyEffect skips a request for the same URI. unloadEffect sets it
     * to Uri.EMPTY rather than null, so release still stops playback afterwards.
     */
    private var effectUri: Uri? = null
    /**
     * Assigned in init before any player call, so it stays set even if configuring the player
     * throws; null after release, when every player step is skipped.
     */
    private var effectPlayer: EffectPlayer2? = null

    /**
     * Size of the effect surface before rotation
     */
    private lateinit var surfaceSize: Size

    /**
     * Size of the YUV frame fed to the effect player
     */
    private lateinit var outputSize: Size

    /**
     * Render target size, with width and height swapped for 90 and 270 degrees
     */
    private lateinit var renderSize: Size

    /**
     * Direct buffer that glReadPixels fills in convertFrame; planeY, planeV and planeU are slices
     * sharing its memory, so they see each readback without being rebuilt.
     */
    private lateinit var yuvBuffer: ByteBuffer

    /**
     * Created on the first convertFrame and reused afterwards.
     */
    private var cameraTexture: TextureDrawer? = null

    /**
     * Recreated together with yuvConverter and yuvBuffer whenever the downscaled output size
     * changes.
     */
    private var yuvFramebuffer: FrameBuffer? = null
    private var yuvConverter: YuvConverter? = null

    private lateinit var planeY: ByteBuffer
    private lateinit var planeU: ByteBuffer
    private lateinit var planeV: ByteBuffer

    /**
     * Last base rotation seen by updateOutputSize; zero means render writes straight into the
     * caller's target.
     */
    private var rotation = 0
    /**
     * Rotation about the frame centre, used when copying previewFramebuffer into the caller's
     * target.
     */
    private val transformMatrix = FloatArray(16)
    /**
     * Target the player draws into when rotation is non-zero; sized to renderSize and recreated
     * whenever that changes.
     */
    private lateinit var previewFramebuffer: FrameBuffer
    private val previewDrawer = TextureDrawer(false)

    /**
     * Last texture and size passed to setExternalCameraTexture; a change in any of them makes
     * convertFrame pass them again and restart frameCounter.
     */
    private var cameraTextureId = 0
    private var cameraWidth = 0
    private var cameraHeight = 0

    /**
     * Whether the player reads the external camera texture. convertFrame turns it on and
     * updateFrameParams turns it off, and the flag keeps either call from repeating every frame.
     */
    private var externalTexEnabled = false
    /**
     * Frames converted since the camera texture or its size last changed.
     */
    private var frameCounter = 0L

    /**
     * Description of the latest frame from convertFrame or updateFrameParams; render does nothing
     * until one exists.
     */
    private var imageParams: FullImageDataParams? = null

    /**
     * Paths loaded at least once, so the start and loaded callbacks fire only on a path's first
     * load.
     */
    private val loadedEffects = HashSet<String>()

    /**
     * Pre-rotation surface size, which updateOutputSize may replace on any frame.
     */
    override val sourceSize: Size
        get() = this.surfaceSize

    /**
     * Starts with maxResolution as the height at the default ratio, until a frame supplies its
     * real size. Only player failures are caught and logged; the framebuffer is created before the
     * try.
     */
    init {
        val outputSize = sizeCalculator.sizeForHeight(maxResolution, DEFAULT_RATIO)
        this.surfaceSize = outputSize
        this.renderSize = outputSize
        previewFramebuffer = FrameBuffer.create(outputSize)

        try {
            effectPlayer = player
            player.setRenderConsistencyMode(renderMode)
            player.surfaceCreated(surfaceSize.width, surfaceSize.height)
            player.setEffectSize(surfaceSize.width, surfaceSize.height)
        } catch (e: Exception) {
            val msg = "Cannot create EffectPlayer with size = $surfaceSize"
            Log.e("MaskOnVideoRenderer", msg, e)
            LoggerHolder.logger?.log("MaskOnVideoRenderer", msg)
        }
        GlUtils.checkGlError("Mask Renderer Create")
    }

    /**
     * Draws the camera texture into a small framebuffer, converts it on the GPU into packed YUV
     * planes and reads them back into yuvBuffer, then records the frame description for render.
     * Returns false for the first frame after the texture or its size changes, and true after
     * that.
     */
    override fun convertFrame(
        texId: Int,
        params: DecodeParams
    ): Boolean {
        val cameraWidth = params.sourceWidth
        if (cameraTexture == null) {
            cameraTexture = TextureDrawer(true)
        }

        // Readback size is the VGA240 size at the camera's aspect ratio, independent of
        // maxResolution.
        val sourceSize = sizeCalculator.sizeFor(
            Resolutions.Resolution.VGA240,
            AspectRatio(cameraWidth.toDouble() / params.sourceHeight)
        )

        // The null check comes first, so the lateinit outputSize is read only after the first
        // allocation has set it.
        if (yuvFramebuffer == null || !sourceSize.equals(outputSize)) {
            outputSize = sourceSize
            yuvFramebuffer?.release()
            yuvFramebuffer = FrameBuffer.create(
                outputSize.width,
                outputSize.height
            )

            yuvConverter?.release()
            yuvConverter =
                YuvConverter(
                    outputSize.width,
                    outputSize.height
                )

            // Row stride, padded to a multiple of 8
            val stride = (outputSize.width + 7) and 7.inv()

            // Room for a full-stride Y plane plus half as many chroma rows; a 320x240 output gives
            // stride 320 and 115200 bytes.
            yuvBuffer = ByteBuffer.allocateDirect(
                stride * 3 * outputSize.height / 2
            )

            // Y takes the first width*height bytes.
            val yTableSize = outputSize.width * outputSize.height
            yuvBuffer.position(0)
            planeY = yuvBuffer.slice()
            yuvBuffer.rewind()
            planeY.limit(yTableSize)

            // Chroma rows start after height full-stride rows, at byte 76800 for a 320x240 output;
            // V reads from the start of each row.
            val chromaOffset = stride * outputSize.height
            val uPlaneSize = yTableSize / 4
            yuvBuffer.position(chromaOffset)
            planeV = yuvBuffer.slice()
            yuvBuffer.rewind()
            planeV.limit(uPlaneSize)

            // U starts width/8*4 bytes into the chroma rows, so V fills the left half of each row
            // and U the right; for a 320-wide output, U begins at 76800 + 160.
            yuvBuffer.position(outputSize.width / 8 * 4 + chromaOffset)
            planeU = yuvBuffer.slice()
            yuvBuffer.rewind()
            planeU.limit(uPlaneSize)
        }

        // Compared before the fields are updated below, so it shows a change since the previous
        // frame.
        val changedTexture = cameraWidth != this.cameraWidth
                || params.sourceHeight != this.cameraHeight

        // With no player this setup is skipped, but the conversion below still runs.
        effectPlayer?.let { player ->
            if (texId != cameraTextureId || changedTexture) {
                cameraTextureId = texId
                frameCounter = 0L
                this.cameraWidth = cameraWidth
                this.cameraHeight = params.sourceHeight
                player.setExternalCameraTexture(cameraTextureId, this.cameraWidth, this.cameraHeight)
            }
            if (!externalTexEnabled) {
                player.setUseExtCamTex(true)
                externalTexEnabled = true
            }
        }

        // Runs before drawing, so the player's surface matches this frame's size and rotation when
        // render follows.
        updateOutputSize(params.sourceWidth, params.sourceHeight, params.baseRotation)

        // First pass scales the camera image into the outputSize framebuffer; that framebuffer's
        // texture is the converter's input.
        glBindFramebuffer(GL_FRAMEBUFFER, yuvFramebuffer!!.framebufferId)
        glViewport(0, 0, outputSize.width, outputSize.height)
        glClear(GL_COLOR_BUFFER_BIT)

        val drawer = cameraTexture!!
        drawer.draw(texId, false, drawer.matrix, drawer.matrix)

        yuvBuffer.rewind()

        val pixelFormat = GL_RGBA
        val pixelType = GL_UNSIGNED_BYTE

        val program = yuvConverter!!.program
        val converterOutputSize = yuvConverter!!.packedPlaneSize
        val inputSize = yuvConverter!!.inputSize
        val framebuffer = yuvConverter!!.packedTarget
        val textureLocation = yuvConverter!!.baseMapUniform
        val vertexCount = yuvConverter!!.vertexCount
        val planeSize = yuvConverter!!.chromaSize
        val planeSelectLocation = yuvConverter!!.coeffsUniform
        val offsetLocation = yuvConverter!!.xUnitUniform
        val textureMatrixLocation = yuvConverter!!.texMatrixUniform
        val positionLocation = yuvConverter!!.positionAttrib
        val vertexBuffers = yuvConverter!!.vertexBuffers
        val texCoordLocation = yuvConverter!!.texCoordAttrib
        // Y's rows, then the chroma row that holds V and U side by side: the bytes of yuvBuffer.
        val readSize = Size(yuvConverter!!.packedSize.width, inputSize.height * 3 / 2)

        val textureId = yuvFramebuffer!!.textureId
        val textureMatrix = GlUtils.IDENTITY_MATRIX
        val mvpMatrix = GlUtils.IDENTITY_MATRIX

        // All three passes share one program and quad; only the coefficients, the per-sample step
        // and the viewport change between them.
        glUseProgram(program)

        glBindBuffer(GL_ARRAY_BUFFER, vertexBuffers[0])
        glVertexAttribPointer(positionLocation, 3, GL_FLOAT, false, 12, 0)
        glEnableVertexAttribArray(positionLocation)
        glBindBuffer(GL_ARRAY_BUFFER, vertexBuffers[1])
        glVertexAttribPointer(texCoordLocation, 2, GL_FLOAT, false, 8, 0)
        glEnableVertexAttribArray(texCoordLocation)

        glUniformMatrix4fv(textureMatrixLocation, 1, false, textureMatrix, 0)
        GlUtils.setupSampler(0, textureLocation, textureId, false)

        glBindFramebuffer(GL_FRAMEBUFFER, framebuffer.framebufferId)

        // Y pass uses the coefficients at offset 0. mvpMatrix is the identity, so dx is 1/width
        // and dy is 0: one input texel per sample.
        glUniform4fv(planeSelectLocation, 1, YuvConverter.RGB_TO_YUV_BT601, 0)
        val dx = mvpMatrix[0] / inputSize.width
        val dy = mvpMatrix[1] / inputSize.width
        glUniform2f(offsetLocation, dx, dy)
        glViewport(0, 0, converterOutputSize.width, converterOutputSize.height)
        glDrawArrays(GL_TRIANGLE_STRIP, 0, vertexCount)

        // Chroma passes step two texels per sample and draw into the rows above the Y plane; this
        // one fills the left half, which planeV reads.
        glUniform4fv(planeSelectLocation, 1, YuvConverter.RGB_TO_YUV_BT601, 4)
        glUniform2f(
            offsetLocation,
            mvpMatrix[0] * 2.0f / inputSize.width,
            mvpMatrix[1] * 2.0f / inputSize.width
        )
        glViewport(0, converterOutputSize.height, planeSize.width, planeSize.height)
        glDrawArrays(GL_TRIANGLE_STRIP, 0, vertexCount)

        // Third pass fills the right half of the chroma rows, which planeU reads.
        glUniform4fv(planeSelectLocation, 1, YuvConverter.RGB_TO_YUV_BT601, 8)
        glUniform2f(
            offsetLocation, mvpMatrix[0] * 2.0f
                    / inputSize.width, mvpMatrix[1] * 2.0f
                    / inputSize.width
        )
        glViewport(
            planeSize.width,
            converterOutputSize.height, planeSize.width,
            planeSize.height
        )
        glDrawArrays(GL_TRIANGLE_STRIP, 0, vertexCount)

        // RGBA readback writes four bytes per pixel, so readSize's width times four times its
        // height must fit in yuvBuffer.
        glReadPixels(
            0,
            0,
            readSize.width,
            readSize.height,
            pixelFormat,
            pixelType,
            yuvBuffer
        )

        // Restores the default bindings before the player or another caller draws.
        glBindFramebuffer(GL_FRAMEBUFFER, 0)
        glDisableVertexAttribArray(texCoordLocation)
        glDisableVertexAttribArray(positionLocation)
        glBindBuffer(GL_ARRAY_BUFFER, 0)
        glUseProgram(0)

        GlUtils.checkGlError("YUVConverter.convert")

        yuvBuffer.rewind()

        val p = (outputSize.width + 7) and 7.inv()
        // All three planes use the padded width as row stride and one byte per pixel; planeV is
        // passed before planeU.
        imageParams = FullImageDataParams(
            outputSize.width,
            outputSize.height,
            planeY,
            planeV,
            planeU,
            p, p, p,
            1, 1, 1,
            when (params.baseRotation) {
                90 -> CameraOrientation.DEG_90
                180 -> CameraOrientation.DEG_180
                270 -> CameraOrientation.DEG_270
                else -> CameraOrientation.DEG_0
            },
            false,
            0, 35
        )
        frameCounter++
        return frameCounter > 1
    }

    /**
     * CPU path: describes the decoded buffer in place, without copying it, and switches the player
     * off the external camera texture.
     */
    override fun updateFrameParams(
        buffer: ByteBuffer,
        params: DecodeParams
    ) {
        if (externalTexEnabled) {
            effectPlayer?.let {
                it.setUseExtCamTex(false)
                externalTexEnabled = false
            }
        }

        updateOutputSize(params.sourceWidth, params.sourceHeight, params.baseRotation)

        // Luma byte count, which is also the offset where chroma begins.
        var bufferSize = params.bufferWidth * params.bufferHeight
        val orientation = when (params.baseRotation) {
            90 -> CameraOrientation.DEG_90
            180 -> CameraOrientation.DEG_180
            270 -> CameraOrientation.DEG_270
            else -> CameraOrientation.DEG_0
        }
        // Format 19 is handled as three planes with half-width chroma rows; for a 640x480 buffer,
        // U starts at 307200 and V at 384000.
        if (params.colorFormat == 19) {
            val uPlane = run {
                buffer.position(bufferSize)
                buffer.slice()
            }
            val vPlane = run {
                buffer.position(bufferSize * 5 / 4)
                buffer.slice()
            }
            // The slices were taken before rewind, so they keep their own start; rewind returns
            // the buffer itself to the start of Y.
            imageParams = FullImageDataParams(
                params.sourceWidth,
                params.sourceHeight,
                buffer.rewind(),
                uPlane,
                vPlane,
                params.bufferWidth,
                params.bufferWidth / 2,
                params.bufferWidth / 2,
                1, 1, 1,
                orientation, false, 0, 35
            )
        } else {
            // Prepare UV planes
            val uvPlane = run {
                // Other formats are handled as one interleaved chroma plane. Two views one byte
                // apart each use pixel stride 2 and full-width rows; for a 640x480 buffer they
                // start at 307200 and 307201.
                buffer.position(bufferSize)
                buffer.slice()
            }
            val vuPlane = run {
                buffer.position(bufferSize + 1)
                buffer.slice()
            }
            imageParams = FullImageDataParams(
                params.sourceWidth,
                params.sourceHeight,
                buffer.rewind(),
                uvPlane,
                vuPlane,
                params.bufferWidth,
                params.bufferWidth,
                params.bufferWidth,
                1, 2, 2,
                orientation, false, 0, 35
            )
        }
    }

    /**
     * Loads an effect only when its URI differs from the current one; a null URI is ignored.
     * Without a player nothing changes, not even effectUri.
     */
    override fun applyEffect(effect: VisualMaskEffectDrawable) {
        val path = effect.effectUri ?: return
        if (path.equals(this.effectUri)) {
            return
        }

        val effectPath = path.toString()
        effectPlayer?.let { player ->
            if (renderMode == SyncPolicy.SYNCHRONOUS) {
                // The first load of a path reports start and finish around the blocking load;
                // later loads of that path reload without callbacks.
                if (!loadedEffects.contains(effectPath)) {
                    callback?.onEffectLoadStarted(effectPath)
                    player.loadEffect(effectPath)
                    loadedEffects.add(effectPath)
                    callback?.onEffectLoaded(effectPath)
                } else {
                    player.loadEffect(effectPath)
                }
            } else {
                if (!loadedEffects.contains(effectPath)) {
                    callback?.onEffectLoadStarted(effectPath)
                }
                player.loadEffectAsync(effectPath, object : EffectLoadListener {})
            }
            // After each load the interactive layer is hidden, music is stopped and playback
            // starts.
            player.invokeAction("hideInteractive()")
            player.invokeAction("stopMusic()")
            player.playbackPlay()
            effectUri = path
        }

    }

    /**
     * Uri.EMPTY differs from any effect's URI, so reapplying the previous effect is not skipped as
     * a duplicate.
     */
    override fun unloadEffect() {
        effectPlayer?.let {
            it.unloadEffect()
            effectUri = Uri.EMPTY
        }
    }


    override fun setCallback(callback: EffectLoadListener) {
        this.callback = callback
    }

    /**
     * Pushes the latest frame description and lets the player draw, either straight into the
     * caller's framebuffer or, when rotated, into previewFramebuffer followed by a rotated copy.
     * texture is bound as a framebuffer id, not sampled.
     */
    override fun render(
        texId: Int,
        texture: Int,
        vertexBuffer: FloatBuffer,
        scaleX: Float,
        scaleY: Float
    ) {
        if (effectPlayer == null || imageParams == null) return
        val player = effectPlayer!!

        player.pushFrame(imageParams!!)

        glBindFramebuffer(
            GL_FRAMEBUFFER,
            if (rotation == 0) texture else previewFramebuffer.framebufferId
        )
        glViewport(
            0,
            0,
            renderSize.width,
            renderSize.height
        )
        glClear(GL_COLOR_BUFFER_BIT)

        // Spins until draw returns something other than -1, blocking the calling thread while the
        // effect renders.
        while (player.draw() == -1L) {
            // Wait for effect rendering
        }

        glDisable(GL_BLEND)
        GlUtils.resetState()

        // The copy's viewport is surfaceSize, the unrotated size, while the player drew at
        // renderSize, which swaps width and height for 90 and 270.
        if (rotation != 0) {
            glBindFramebuffer(GL_FRAMEBUFFER, texture)
            glViewport(0, 0, surfaceSize.width, surfaceSize.height)
            glClear(GL_COLOR_BUFFER_BIT)
            previewDrawer.draw(
                previewFramebuffer.textureId,
                true,
                GlUtils.IDENTITY_MATRIX,
                transformMatrix
            )
        }
    }

    /**
     * Sizes the effect surface from the smaller source side, capped at maxResolution, at the
     * source aspect ratio. For a 1280x720 source with maxResolution 480, the requested height is
     * 480 at ratio 1280/720; rotation 90 then swaps the result's width and height. Work is done
     * only when the rotation or a size changes.
     */
    private fun updateOutputSize(width: Int, height: Int, rotation: Int) {
        val player = effectPlayer ?: return

        val newSize = sizeCalculator.sizeForHeight(
            Math.min(maxResolution, Math.min(width, height)),
            AspectRatio(width.toDouble() / height)
        )

        var renderSize = when (rotation) {
            90,
            270 -> Size(newSize.height, newSize.width)
            else -> newSize
        }

        if (rotation != this.rotation
            || !renderSize.equals(this.renderSize)
            || !newSize.equals(surfaceSize)
        ) {
            this.surfaceSize = newSize
            this.renderSize = renderSize

            this.rotation = rotation

            previewFramebuffer.release()
            previewFramebuffer = FrameBuffer.create(this.renderSize)

            val matrixRotate = FloatArray(16)
            Matrix.setIdentityM(matrixRotate, 0)
            // The angle is -(360 - rotation): 90 gives -270 degrees, the same turn as +90, and 0
            // gives a full turn, the identity.
            Matrix.setRotateM(matrixRotate, 0, -(360 - this.rotation).toFloat(), 0f, 0f, 1f)

            val matrixTransform = FloatArray(16)
            // The rotation sits between toCenterMatrix and fromCenterMatrix.
            Matrix.multiplyMM(matrixTransform, 0, TransformMatrices.toCenterMatrix, 0, matrixRotate, 0)
            Matrix.multiplyMM(
                transformMatrix,
                0,
                matrixTransform,
                0,
                TransformMatrices.fromCenterMatrix,
                0
            )

            // The player gets the rotated renderSize, matching previewFramebuffer.
            player.surfaceChanged(this.renderSize.width, this.renderSize.height)
            player.setEffectSize(this.renderSize.width, this.renderSize.height)
        }
    }

    /**
     * Stops playback if an effect was ever applied, then destroys the player before freeing the GL
     * objects. Needs the GL context those objects were created in.
     */
    override fun release() {
        if (effectUri != null) {
            effectPlayer?.run {
                this.playbackStop()
            }
        }
        effectPlayer?.let {
            it.surfaceDestroyed()
            it.destroy()
            effectPlayer = null
        }

        this.cameraTexture?.release()
        this.previewFramebuffer.release()
        this.previewDrawer.release()
        this.yuvFramebuffer?.release()
        this.yuvConverter?.release()
        yuvConverter = null

        this.loadedEffects.clear()
        this.callback = null

    }

    /**
     * Used on the next frame, when updateOutputSize recomputes the size; reallocation happens only
     * if the result differs.
     */
    override fun setMaxResolution(maxResolution: Int) {
        this.maxResolution = maxResolution
    }

    companion object {
        /**
         * Width over height of 9/16, a portrait frame, used only for the initial size in init.
         */
        val DEFAULT_RATIO = AspectRatio(0.5625)
    }


}
