package ly.img.android.pesdk.backend.operator.rox

import android.graphics.RectF
import android.opengl.GLES20
import canvas.GlRectMesh
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.state.ColorPipetteState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import kotlin.math.min
import kotlin.math.roundToInt
import ly.img.android.pesdk.backend.model.state.TransformSettings
import programs.LayerDrawProgram
import render.CachedRequest
import render.RenderRequest

/**
 * The preview's last step: draws the image as rendered onto the editor's view, where the view
 * shows it. Without a view the image is only handed on.
 */
class RoxScreenOperation : RoxGlOperation() {

    private val screenShape by SetupInit { GlRectMesh() }
    private val program by SetupInit { LayerDrawProgram() }

    private val showState: EditorShowState by lazy { stateHandler.getStateModel(EditorShowState::class.java) }
    private val pipetteState: ColorPipetteState by lazy { stateHandler.getStateModel(ColorPipetteState::class.java) }

    override fun doOperation(requested: RenderRequest): GlTexture? {
        val texture = sourceTextureAsRequested(requested) ?: return null
        if (showState.viewReference.get() == null) {
            return texture
        }
        val view = showState.viewRect
        val rect = showState.transformedRect
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        GLES20.glViewport(0, 0, view.width(), view.height())
        screenShape.setRect(rect, RectF(view))
        screenShape.enable(program)
        texture.bindTexture(program.getUniformLocation("u_image"), GLES20.GL_TEXTURE0)
        screenShape.draw()
        screenShape.disable()
        if (pipetteState.isActiveLayer() && pipetteState.previewBitmap == null) {
            renderFrameForPipette(rect)
        }
        rect.recycle()
        return texture
    }

    /** The screen renders once more where the colour pipette is on and has no frame yet. */
    override fun isDirtyFor(requested: RenderRequest): Boolean = super.isDirtyFor(requested) ||
        requested.isPreviewMode && pipetteState.isActiveLayer() && pipetteState.previewBitmap == null

    /**
     * The colour pipette's frame: the image as the preview shows it (the crop, turned and flipped,
     * with its filters and layers), at its size on the screen ([screenRect]) but at most at its own
     * size. The pipette reads its colours from it.
     */
    private fun renderFrameForPipette(screenRect: RectF) {
        val transformSettings = stateHandler.getStateModel(TransformSettings::class.java)
        val matrix = transformSettings.createMatrix()
        val crop = transformSettings.obtainTransformedImageRect(matrix)
        val request = CachedRequest.obtain().apply {
            isPreviewMode = true
            width = min(screenRect.width(), crop.width()).roundToInt().coerceAtLeast(1)
            height = min(screenRect.height(), crop.height()).roundToInt().coerceAtLeast(1)
            getRegion().set(crop)
            getTransformation().set(matrix)
        }
        matrix.recycle()
        crop.recycle()
        val frame = requestSourceAsTexture(request)?.readBitmap()
        request.recycle()
        if (frame == null) return
        pipetteState.bitmapLock.lock()
        try {
            pipetteState.previewBitmap = frame
        } finally {
            pipetteState.bitmapLock.unlock()
        }
        pipetteState.pickColor()
    }

    override fun getEstimatedMemoryConsumptionFactor() = 0f
}
