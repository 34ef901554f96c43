/*
 * Click handler that reports the current volumes to the sheet's callback, with null for any
 * unavailable track. It then dismisses the sheet even when no callback is attached.
 */
package app.editor.timeline

import android.view.View

class ConfirmVolumeClickListener(private val sheet: AdvancedAudioVolumeBottomSheet) : Function1<View, Unit> {
   override fun invoke(v: View) {
      val callback = sheet.callback
      if (callback != null) {
         callback.onVolumesConfirmed(
            if (sheet.getVolumeParams().originalAvailable) sheet.getVolumeParams().originalVolume else null,
            if (sheet.getVolumeParams().additionalAvailable) sheet.getVolumeParams().additionalVolume else null
         )
      }

      sheet.dismiss()
   }
}
