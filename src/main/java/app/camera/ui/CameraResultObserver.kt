/*
 * Observes single-use clip events: each unhandled clip is added to the fragment's records, and
 * durations and insets are refreshed. A single-record config then moves on, while a multi-record
 * config only hides the wait dialog.
 */
package app.camera.ui

import android.view.View
import androidx.lifecycle.Observer
import app.media5.MediaClip
import app.ui2.SingleEvent

/**
 * Обработчик событий сабмита видео
 *
 * @param fragment активность камеры
 */
class CameraResultObserver<T>(
    private val fragment: CameraFragment,
) : Observer<SingleEvent<*>?> {

    override fun onChanged(value: SingleEvent<*>?) {
        value?.getContentIfNotHandled()?.let { content ->
            val clip = content as MediaClip
            fragment.addRecord(clip)
            fragment.updateVideoDurations()
            fragment.onInsetsReady()
            if (!fragment.viewModel.config.supportsMultiRecords) {
                fragment.goNext()
            } else {
                fragment.binding.waitDialog.visibility = View.GONE
            }
        }
    }
}
