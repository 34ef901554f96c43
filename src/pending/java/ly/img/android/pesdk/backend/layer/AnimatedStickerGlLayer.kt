/*
 * Sticker layer that renders GIF sources from a GifTexture, with the frame chosen from the video
 * time, and otherwise behaves like StickerLayer. checkType sets isGif from the source's format.
 * glSetup creates and loads the texture, and later refreshes run GifLoadTask, either queued or on
 * the calling thread. If the source stream cannot be opened, the layer falls back to the non-GIF
 * path.
 */
package ly.img.android.pesdk.backend.layer

import android.annotation.SuppressLint
import android.opengl.GLES20
import androidx.annotation.Keep
import ly.img.android.pesdk.backend.decoder.ImageFileFormat
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.ThreadUtils.NamedThread
import render.RenderRequest
import textures.GifTexture
import textures.GlTexture
import kotlin.math.max

/*
 * Layer for displaying gif data
 */
@Keep
open class AnimatedStickerGlLayer(
    stateHandler: StateHandler, settings: ImageStickerLayerSettings
) : StickerLayer(stateHandler, settings) {

    internal var isGif = false
    private val videoState: VideoState by lazy(GlLayerVideoStateProvider(this))

    private val loadGifTask: NamedThread =
        GifLoadTask("${System.identityHashCode(null)}AnimatedStickerGlLayer", this, settings)

    var gifTexture: GifTexture? = null

    override fun afterGlSetupDone() {
        if (isGif) {
            refreshSync()
        } else {
            super.afterGlSetupDone()
        }
    }

    /**
     * Returns true for a GIF once GL is ready, even if the stream failed; in that case isGif is
     * cleared, so the glTexture getter falls back to super.
     */
    override fun glSetup(): Boolean {
        val isGlReady = super.glSetup()
        checkType()
        if (isGif && isGlReady) {
            val imageStream = try {
                settings.imageSource.source.rawStream
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            if (imageStream != null) {
                val gifTexture = GifTexture().apply {
                    setTextureParameters(
                        GLES20.GL_LINEAR,
                        GLES20.GL_LINEAR,
                        GLES20.GL_CLAMP_TO_EDGE,
                        GLES20.GL_CLAMP_TO_EDGE
                    )
                    load(imageStream)
                    spriteWidth = width
                    spriteHeight = height
                }
                this.gifTexture = gifTexture
            } else {
                isGif = false
            }
            cacheLoading = false
            initialTextureRendered = true
            return true
        } else {
            return isGlReady
        }
    }

    override fun onDrawLayer(requested: RenderRequest) {
        if (isGif) {
            // Negative offsets count as time zero, and nanoseconds become milliseconds, so
            // 2_500_000_000 ns selects the frame at 2500 ms.
            val nowTimeMs = max(videoState.timeOffsetInNano, 0L) / 1_000_000
            gifTexture?.updateFrame(
                nowTimeMs,
                !videoState.isPlayingNow
            )
        }

        super.onDrawLayer(requested)
    }

    /**
     * For GIFs the load task runs directly on the calling thread, so this call returns only after
     * the texture has been reloaded.
     */
    override fun refreshSync(): Boolean {
        // make refresh() blocking
        return if (isGif) {
            loadGifTask.run()
            true
        } else {
            super.refreshSync()
        }
    }

    override fun setGlTexture(value: GlTexture) {
        super.setGlTexture(value)
    }

    /**
     * Lets GifLoadTask reach StickerLayer's refresh, because refresh here only enqueues the task
     * again.
     */
    internal fun superRefresh() {
        super.refresh()
    }

    internal fun checkType() {
        isGif = settings.imageSource.source.imageFormat == ImageFileFormat.GIF
    }

    override val glTexture: GlTexture?
        get() = (if (isGif) gifTexture else null) ?: super.glTexture

    @SuppressLint("WrongThread")
    override fun refresh() {
        loadGifTask.enqueue()
    }
}
