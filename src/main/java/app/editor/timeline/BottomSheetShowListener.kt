/*
 * Finishes setting up the volume sheet once its dialog is shown. It sizes the Material
 * bottom-sheet container, copies the sheet's params into the bound views, and attaches the click
 * and seek-bar listeners. It reads sheet.binding at that moment and skips all view work when it is
 * null.
 */
package app.editor.timeline

import android.content.DialogInterface
import android.view.View
import app.view.setThrottledClickListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.R

class BottomSheetShowListener(private val dialog: BottomSheetDialog, private val sheet: AdvancedAudioVolumeBottomSheet) : DialogInterface.OnShowListener {
   override fun onShow(d: DialogInterface) {
      // design_bottom_sheet is the Material library's container inside BottomSheetDialog; if it is
      // absent, sizing is skipped.
      val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
      if (bottomSheet != null) {
         var height = sheet.dialogHeight.value
         // A non-positive argument, such as 0 when EXTRA_DIALOG_HEIGHT was never put, falls back
         // to the container's measured height.
         if (height <= 0) {
            height = bottomSheet.getMeasuredHeight()
         }

         bottomSheet.getLayoutParams().height = height
         bottomSheet.requestLayout()
         // A peek height equal to the full height opens the sheet at that height, and isHideable
         // false stops dragging it away.
         val behavior = BottomSheetBehavior.from(bottomSheet)
         behavior.peekHeight = height
         behavior.isHideable = false
      }

      val binding = sheet.binding
      if (binding != null) {
         // Each track's seek bar, value and title are enabled only when that track is available,
         // but progress and percentage are set either way.
         binding.recordedVideoVolumeSeekBar.setEnabled(sheet.getVolumeParams().originalAvailable)
         binding.recordedVideoVolumeValue.setEnabled(sheet.getVolumeParams().originalAvailable)
         binding.recordedVideoVolumeTitle.setEnabled(sheet.getVolumeParams().originalAvailable)
         binding.recordedVideoVolumeSeekBar.setProgress(sheet.getVolumeParams().originalVolume)
         sheet.showPercent(binding.recordedVideoVolumeValue, sheet.getVolumeParams().originalVolume)
         binding.externalVideoVolumeSeekBar.setEnabled(sheet.getVolumeParams().additionalAvailable)
         binding.externalVideoVolumeValue.setEnabled(sheet.getVolumeParams().additionalAvailable)
         binding.externalVideoVolumeTitle.setEnabled(sheet.getVolumeParams().additionalAvailable)
         binding.externalVideoVolumeSeekBar.setProgress(sheet.getVolumeParams().additionalVolume)
         sheet.showPercent(binding.externalVideoVolumeValue, sheet.getVolumeParams().additionalVolume)
      }

      if (binding != null) {
         // The close button runs ConfirmVolumeClickListener, which reports the volumes and then
         // dismisses the sheet.
         binding.volumeCloseButton.setThrottledClickListener(3, ConfirmVolumeClickListener(sheet))
         binding.volumeDoneButton.setThrottledClickListener(3, ViewClickHandler(sheet))
         binding.recordedVideoVolumeSeekBar.setOnSeekBarChangeListener(ExternalVolumeSeekBarListener(sheet))
         binding.externalVideoVolumeSeekBar.setOnSeekBarChangeListener(RecordedVolumeSeekBarListener(sheet))
      }

   }
}
