package app.camera.ui

import android.util.Log
import logging.LoggerHolder

/**
 * Отмена бьюти-маски
 *
 * @param viewModel ViewModel камеры
 */
class CancelBeautificationCoroutine(
    private val viewModel: CameraViewModel,
) {
    fun run() {
        viewModel.arEffectHandler.apply {
            Log.d(LOG_TAG, "Cancel beautification")
            LoggerHolder.logger?.log(LOG_TAG, "Cancel beautification")
            // The mask is cancelled only while the current effect is the beauty or the empty one.
            // Otherwise the call only logs.
            if (currentEffect == beautyEffect || currentEffect == emptyEffect) {
                cancelMask()
            }
        }
    }

    companion object {
        private const val LOG_TAG = "CameraAREffectHandler"
    }
}
