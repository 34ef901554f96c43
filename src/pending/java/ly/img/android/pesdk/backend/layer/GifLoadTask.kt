/*
 * Reloads a GIF sticker's texture from its image source and updates the layer's sprite size, or
 * hands non-GIF sources to the sticker's normal refresh.
 */
package ly.img.android.pesdk.backend.layer

import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings
import ly.img.android.pesdk.utils.ThreadUtils.NamedThread

class GifLoadTask(
    name: String,
    private val layer: AnimatedStickerGlLayer,
    private val settings: ImageStickerLayerSettings
) : NamedThread(name) {

    override fun run() {
        layer.checkType()
        if (!layer.isGif) {
            layer.superRefresh()
            return
        }
        // Before GL setup there is no texture to fill, and glSetup performs the first load.
        if (!layer.isSetupDone) {
            return
        }
        val gifTexture = layer.gifTexture

        val imageStream = try {
            settings.imageSource.source.rawStream
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        // A missing stream or texture turns the layer into a plain sticker and refreshes it that
        // way.
        if (imageStream == null || gifTexture == null) {
            layer.isGif = false
            layer.superRefresh()
            return
        }

        gifTexture.load(imageStream)

        layer.spriteWidth = gifTexture.width
        layer.spriteHeight = gifTexture.height
    }
}
