package app.camera.ui

import android.util.Log
import app.background.BackgroundSource
import app.background.ImageLoader
import logging.LoggerHolder

/**
 * Активация эффекта: применяет команды маски по умолчанию
 * и выбирает первый отмеченный ресурс галереи
 *
 * @param viewModel ViewModel камеры
 * @param effect эффект для активации
 */
class OnEffectActivatedCoroutine(
    private val viewModel: CameraViewModel,
    private val effect: ImageLoader
) {
    suspend fun run() {
        // A null effect or null command list is skipped, and an empty list is not sent to the
        // player.
        viewModel.currentEffect.value?.getDefaultCommands(
            BackgroundSource.NoBackground
        )?.let {
            if (it.isNotEmpty()) {
                viewModel.arEffectHandler.invokeEffectPlayerMethod(it)
            }
        }
        val callback = ThumbnailSelectionHandler(viewModel, effect)
        val gallery = viewModel.greenScreenResources
        Log.d("CheckableGalleryThumbs", "doOnFirstChecked")
        LoggerHolder.logger?.log("CheckableGalleryThumbs", "doOnFirstChecked")
        // Only the first checked thumbnail is selected. If none is checked, nothing is selected.
        gallery.value.orEmpty().firstOrNull { it.checked }?.let { thumb ->
            callback.invoke(thumb.data)
        }
    }
}
