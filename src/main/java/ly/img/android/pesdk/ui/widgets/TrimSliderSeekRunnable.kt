/*
 * Runs the trim slider's updateWhileDragging with a fixed time, for posting as a Runnable.
 */
package ly.img.android.pesdk.ui.widgets

class TrimSliderSeekRunnable(private val trimSlider: TrimSlider, private val time: Long) : Runnable {
    override fun run() = trimSlider.updateWhileDragging(time)
}
