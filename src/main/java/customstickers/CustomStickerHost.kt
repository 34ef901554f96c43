package customstickers

import ly.img.android.pesdk.backend.decoder.ImageSource

/**
 * The sticker tool that hosts a custom sticker tab (such as GIPHY's) and takes the image picked
 * there.
 */
interface CustomStickerHost {
    fun onImageSelected(imageSource: ImageSource)
}
