/*
 * Draws the editor's loaded source image into framebuffer textures for the render chain. glSetup
 * creates the tiled image texture once and hands it the source through updateSource, but only
 * after the load state has left PENDING. doOperation then works out whether the source is ready
 * and draws the requested region into one of two alternating result textures. It flags the output
 * as incomplete or dirty when needed. The methods share the flags sourceReady, needsRefresh,
 * preloadPending and released.
 */
package ly.img.android.pesdk.backend.operator.rox

import android.opengl.GLES20
import com.misavia.learning.R
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.opengl.textures.GlImageTexture
import ly.img.android.opengl.textures.GlTexture
import kotlin.math.roundToInt
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import render.RenderRequest

/**
 * Loads and provides source texture
 */
internal class RoxLoadOperation : RoxGlOperation() {

    /**
     * Created in glSetup, so updateSource does nothing until setup has run.
     */
    private lateinit var sourceTileTexture: GlImageTexture

    private var released = false
    private val loadState: LoadState by lazy { stateHandler.getStateModel(LoadState::class.java) }
    private val editorSaveState: EditorSaveState by lazy { stateHandler.getStateModel(EditorSaveState::class.java) }
    private val loadSettings: LoadSettings by lazy { stateHandler.getStateModel(LoadSettings::class.java) }

    private var sourceReady = false
    private var needsRefresh = false

    override fun getEstimatedMemoryConsumptionFactor(): Float = 1.0F

    private var preloadPending = true

    /**
     * The textures that the results are drawn into, in turn: a caller may still hold the last
     * result while it asks for another (the background removal's mask).
     */
    private val resultTextures by SetupInit { arrayOf(GlFrameBufferTexture(), GlFrameBufferTexture()) }
    private var nextResult = 0

    fun updateSource() {
        if (::sourceTileTexture.isInitialized && loadSettings.source != null) {
            // An unsupported source shows the broken-file drawable, a video leaves the source
            // marked not ready, and any other state loads loadSettings.source.
            when (loadState.sourceState) {
                LoadState.SourceState.UNSUPPORTED -> {
                    sourceTileTexture.setImageSource(ImageSource.create(R.drawable.imgly_broken_or_missing_file))
                }
                LoadState.SourceState.VESDK_VIDEO -> {
                    sourceReady = false
                }
                else -> {
                    sourceReady = true
                    val source = ImageSource.create(loadSettings.source!!)
                    sourceTileTexture.setImageSource(source)
                    canCache = true
                }
            }
            // Re-arms the one-time SOURCE_PRELOADED event for the next successful draw.
            preloadPending = true
        }

    }

    override fun doOperation(requested: RenderRequest): GlTexture {
        val sourceTexture = sourceTextureAsRequestedOrNull(requested)
        if (sourceTexture != null) {
            // Makes the next draw that falls through recompute sourceReady.
            needsRefresh = true
            return sourceTexture
        }

        // A final render without a ready source is marked incomplete; preview renders are not.
        if (!requested.isPreviewMode && !sourceReady) {
            flagAsIncomplete()
        }

        if (needsRefresh) {
            needsRefresh = false
            // Ready only when an image source is set and the state is PESDK_IMAGE, so a video or
            // unsupported state turns it false.
            sourceReady = sourceTileTexture.imageSource != null &&
                loadState.sourceState == LoadState.SourceState.PESDK_IMAGE
        }
        if (!requested.isPreviewMode) {
            // Final renders reload the source if the texture has none yet.
            if (sourceTileTexture.imageSource == null) {
                updateSource()
            }
        } else if (released) {
            released = false
        }

        val width = requested.width
        val height = requested.height
        val result = resultTextures[nextResult].also { it.changeSize(width, height) }
        // Flips between 0 and 1: the first call draws into texture 0 and the next into texture 1,
        // so the previous result is not overwritten.
        nextResult = 1 - nextResult
        // The third argument is true only for final renders; a failed draw marks the result
        // incomplete instead of dispatching the preload event.
        if (!sourceTileTexture.drawRegion(requested.getRegion(), result, !requested.isPreviewMode)) {
            flagAsIncomplete()
        } else if (preloadPending) {
            preloadPending = false
            loadState.dispatchEvent("LoadState.SOURCE_PRELOADED", false)
        }

        // canCache is set only in updateSource's image branch, so until then every result is
        // flagged dirty.
        if (!canCache) flagAsDirty()
        return result
    }

    override fun glSetup(): Boolean {
        if (!::sourceTileTexture.isInitialized) {
            sourceTileTexture = GlImageTexture()
            // Flags the operation dirty unless an export is running.
            sourceTileTexture.onLoaded = {
                if (!editorSaveState.isInitialized) flagAsDirty()
            }
            // The size is 72 scaled by uiDensity, so 2.0 gives a 144 px square; the texture sits
            // in the companion object and is shared by all instances.
            val previewSize = (uiDensity * 72).roundToInt()
            previewTexture = GlFrameBufferTexture(previewSize, previewSize)
        }

        // Only load once the source state has left its initial value
        if (loadState.sourceState != LoadState.SourceState.PENDING) {
            // Returning true tells the caller setup finished; a PENDING state returns false.
            updateSource()
            return true
        }
        return false
    }

    override fun onRelease() {
        super.onRelease()
        // Cleared again by the next preview render.
        released = true
    }

    companion object {
        private var previewTexture: GlFrameBufferTexture? = null
    }
}
