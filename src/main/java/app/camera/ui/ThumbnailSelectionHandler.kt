package app.camera.ui

import app.background.ImageLoader
import gallery.GalleryMediaData

/**
 * Обработчик выбора ресурса для галереи
 *
 * @param viewModel ViewModel камеры
 * @param effect эффект для активации
 */
class ThumbnailSelectionHandler(
    private val viewModel: CameraViewModel,
    private val effect: ImageLoader,
) : (GalleryMediaData) -> Unit {
    override fun invoke(media: GalleryMediaData) {
        // Every selected media item is loaded with the same loader given at construction.
        viewModel.onResourceSelected(
            resource = media,
            imageLoader = effect
        )
    }
}
