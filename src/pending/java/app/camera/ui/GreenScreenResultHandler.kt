/*
 * Handles a gallery result: marks the AR effect handler busy unless the result is EmptySource,
 * then passes it to the view model's selection.
 */
package app.camera.ui

import app.background.ImageLoader
import gallery.EmptySource
import gallery.GalleryMediaData

class GreenScreenResultHandler(
    private val viewModel: CameraViewModel,
    private val mediaSource: ImageLoader
) : (GalleryMediaData) -> Unit {

    override fun invoke(r: GalleryMediaData) {
        viewModel.arEffectHandler.isBusy = r !is EmptySource
        viewModel.selectGalleryResource(r, mediaSource)
    }

}
