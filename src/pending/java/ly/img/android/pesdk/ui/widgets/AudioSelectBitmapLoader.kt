/*
 * Decodes the left and right handle drawables through ImageSource and assigns them to the slider
 * view's handle bitmaps when invoked.
 */
package ly.img.android.pesdk.ui.widgets

import com.misavia.learning.R
import ly.img.android.pesdk.backend.decoder.ImageSource

class AudioSelectBitmapLoader(private val sliderView: AudioPlayWindowSliderView) : () -> Unit {
    override fun invoke() {
        val bitmapLeft = ImageSource.create(R.drawable.imgly_audio_select_left).bitmap
        sliderView.leftHandleBitmap = bitmapLeft
        sliderView.rightHandleBitmap = ImageSource.create(R.drawable.imgly_audio_select_right).bitmap
    }
}
