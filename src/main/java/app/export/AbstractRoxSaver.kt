package app.export

import ly.img.android.opengl.textures.GlTexture
import ly.img.android.pesdk.backend.operator.rox.RoxSaveOperation

/**
 * Writes the export, one chunk of work per frame of the save operation, until it is finished.
 */
abstract class AbstractRoxSaver(protected val saveOperation: RoxSaveOperation) {

    private var finished = false

    /** Whether the work goes slower to leave room for the user's interaction. */
    var isLowPriority = false
        private set

    fun setLowPriority(lowPriority: Boolean) {
        isLowPriority = lowPriority
    }

    /** The GL context was made anew; GL resources made before are gone. */
    open fun onGlContextCreated() {}

    /** Does the next part of the export; gives a texture to show meanwhile, or null. */
    fun doAChunkOfWork(): GlTexture? = processChunk().also { finished = isDone() }

    fun isFinished(): Boolean = finished

    protected abstract fun processChunk(): GlTexture?

    protected abstract fun isDone(): Boolean
}
