package app.editor.timeline

import android.widget.SeekBar

/**
 * Set on the sheet's second seek bar: shows its percent and reports it to the host as the recorded
 * video's volume; while the bar is dragged the host hears that the volume is being changed.
 */
class RecordedVolumeSeekBarListener(private val sheet: AdvancedAudioVolumeBottomSheet) : SeekBar.OnSeekBarChangeListener {
   override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
      sheet.showPercent(sheet.binding?.externalVideoVolumeValue, progress)
      sheet.callback?.onRecordedVolumeChanged(progress)
   }

   override fun onStartTrackingTouch(seekBar: SeekBar) {
      sheet.callback?.onVolumeEnabledChanged(true)
   }

   override fun onStopTrackingTouch(seekBar: SeekBar) {
      sheet.callback?.onVolumeEnabledChanged(false)
   }
}
