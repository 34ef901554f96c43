package app.editor.timeline

import android.widget.SeekBar

/**
 * Set on the sheet's first seek bar: shows its percent and reports it to the host as the external
 * volume; while the bar is dragged the host hears that the volume is being changed.
 */
class ExternalVolumeSeekBarListener(private val sheet: AdvancedAudioVolumeBottomSheet) : SeekBar.OnSeekBarChangeListener {
   override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
      sheet.showPercent(sheet.binding?.recordedVideoVolumeValue, progress)
      sheet.callback?.onExternalVolumeChanged(progress)
   }

   override fun onStartTrackingTouch(seekBar: SeekBar) {
      sheet.callback?.onVolumeEnabledChanged(true)
   }

   override fun onStopTrackingTouch(seekBar: SeekBar) {
      sheet.callback?.onVolumeEnabledChanged(false)
   }
}
