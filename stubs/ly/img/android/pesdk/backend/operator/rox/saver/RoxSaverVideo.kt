// Stand-in for the video export's encoder saver: encoding takes the device's hardware video
// encoder, which is not here. It refuses to be made, so the save operation falls back to an image.
package ly.img.android.pesdk.backend.operator.rox.saver

import app.export.AbstractRoxSaver
import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.operator.rox.RoxSaveOperation

class RoxSaverVideo(saveOperation: RoxSaveOperation) : AbstractRoxSaver(saveOperation) {
    init {
        throw UnsupportedOperationException("Video export needs the device's video encoder")
    }

    override fun processChunk(): GlTexture? = null

    override fun isDone(): Boolean = true
}
