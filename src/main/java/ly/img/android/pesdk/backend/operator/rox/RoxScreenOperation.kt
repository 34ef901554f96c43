package ly.img.android.pesdk.backend.operator.rox

import android.graphics.RectF
import android.opengl.GLES20
import canvas.GlRectMesh
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.model.state.EditorShowState
import programs.LayerDrawProgram
import render.RenderRequest

/**
 * The preview's last step: draws the image as rendered onto the editor's view, where the view
 * shows it. Without a view the image is only handed on.
 */
class RoxScreenOperation : RoxGlOperation() {

    private val screenShape by SetupInit { GlRectMesh() }
    private val program by SetupInit { LayerDrawProgram() }

    private val showState: EditorShowState by lazy { stateHandler.getStateModel(EditorShowState::class.java) }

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
        rect.recycle()
        return texture
    }

    override fun getEstimatedMemoryConsumptionFactor() = 0f
}
