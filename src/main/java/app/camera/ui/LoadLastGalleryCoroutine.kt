package app.camera.ui

import app.core.ext.isEmptyUri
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
            // LastGalleryCoroutine is always run on the IO dispatcher.
            val uri = withContext(DispatcherHolder.instance.ioDispatcher) {
                LastGalleryCoroutine(viewModel).run()
            }
            // An empty URI is published as Empty, so Content never carries an empty URI.
            // SingleEvent lets it be consumed once.
            lastGalleryContent.value = if (uri.isEmptyUri()) {
                    SingleEvent(CameraViewModel.ContentEvent.Empty)
                } else {
                    SingleEvent(CameraViewModel.ContentEvent.Content(uri!!))
                }
        }
    }
}
