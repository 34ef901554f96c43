package app.camera.ui

import app.core.ext.FilePathResolver
import app.dispatch.DispatcherHolder
import app.ui2.SingleEvent
import kotlinx.coroutines.withContext

/**
 * Загрузка данных превью последней записи
 *
 * @param viewModel ViewModel камеры
 */
class LoadLastGalleryCoroutine(
    private val viewModel: CameraViewModel,
) {
    suspend fun run() {
        viewModel.apply {
            // LastGalleryCoroutine is always run on the main dispatcher.
            val uri = withContext(DispatcherHolder.instance.mainDispatcher) {
                LastGalleryCoroutine(viewModel).run()
            }
            // An empty URI is published as Empty, so Content never carries an empty URI.
            // SingleEvent lets it be consumed once.
            mediaLoadState.value = if (FilePathResolver.isEmptyUri(uri)) {
                    SingleEvent(CameraViewModel.CaptureSource.Empty)
                } else {
                    SingleEvent(CameraViewModel.CaptureSource.Content(uri))
                }
        }
    }
}
