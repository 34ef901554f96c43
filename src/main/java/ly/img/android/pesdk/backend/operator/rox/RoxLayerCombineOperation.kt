package ly.img.android.pesdk.backend.operator.rox

import android.opengl.GLES20
import gl.ShaderProgram
import java.util.Collections
import java.util.WeakHashMap
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.layer.base.GlLayer
import ly.img.android.pesdk.backend.layer.base.TransformableLayer
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import render.RenderRequest
import texture.DrawParams

/**
 * Draws the layers of the layer list over the image, in the list's order: a GL layer (such as the
 * frame) draws itself into the target, a transformable layer (such as the overlay) blends with
 * the image drawn so far. Without layers the source passes through.
 */
class RoxLayerCombineOperation : RoxGlOperation() {

    private val copyProgram by SetupInit { ShaderProgram(ShaderProgram.DEFAULT, false) }
    private val target by SetupInit { GlFrameBufferTexture() }

    private val layerListSettings: LayerListSettings by lazy { stateHandler.getStateModel(LayerListSettings::class.java) }

    /** The transformable layers whose GL setup ran in the current context. */
    private val setUpLayers = Collections.newSetFromMap(WeakHashMap<TransformableLayer, Boolean>())

    override fun setup() {
        super.setup()
        setUpLayers.clear()
    }

    override fun doOperation(requested: RenderRequest): GlTexture? {
        val source = sourceTextureAsRequested(requested) ?: return null
        layerListSettings.beginUpdate()
        try {
            val layers = layerListSettings.layerSettingsList.map { it.getLayer() }
            if (layers.none { it is GlLayer || it is TransformableLayer && it.isRenderable() }) {
                return source
            }
            target.matchSize(source)
            target.startRecord(0, true)
            copyProgram.useProgram()
            source.bindTexture(copyProgram.getUniformLocation("u_image"), GLES20.GL_TEXTURE0)
            copyProgram.draw()
            val drawParams = DrawParams(target)
            for (layer in layers) {
                if (layer is GlLayer) {
                    if (!layer.glDrawLayer(requested)) {
                        flagAsIncomplete()
                    }
                } else if (layer is TransformableLayer && layer.isRenderable()) {
                    if (setUpLayers.add(layer)) {
                        layer.setupBlocks.forEach { it.value = it.initializer() }
                        layer.glSetup()
                    }
                    layer.render2(requested, drawParams)
                }
            }
            target.stopRecord()
            return target
        } finally {
            layerListSettings.endUpdate()
        }
    }

    override fun getEstimatedMemoryConsumptionFactor() = 1f
}
