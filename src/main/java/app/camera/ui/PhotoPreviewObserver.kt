/*
 * Observes single-use bitmap events and shows each unhandled bitmap as a preview. It updates the
 * record button through the view model, makes the wait dialog visible, puts the bitmap into its
 * image view, and reveals both the blur view and the image view.
 */
package app.camera.ui

import android.graphics.Bitmap
import android.view.View
import androidx.lifecycle.Observer
import app.ui2.SingleEvent

/**
 * Обработчик событий отображения превью картинки в основном окне приложения
 *
 * @param fragment активность камеры
 */
class PhotoPreviewObserver<T>(
    private val fragment: CameraFragment,
) : Observer<SingleEvent<*>?> {

    override fun onChanged(value: SingleEvent<*>?) {
        value?.getContentIfNotHandled()?.let { content ->
            val bitmap = content as Bitmap
            fragment.viewModel.updateRecordButton(true)
            fragment.binding.waitDialog.apply {
                visibility = View.VISIBLE
                binding.imageView.setImageBitmap(bitmap)
                binding.blurView.visibility = View.VISIBLE
                binding.imageView.visibility = View.VISIBLE
            }
        }
    }
}
