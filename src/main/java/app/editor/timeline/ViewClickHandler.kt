/*
 * Click handler for the volume sheet: it notifies the fragment's callback, if one is set, then
 * dismisses the sheet.
 */
package app.editor.timeline

import android.view.View

class ViewClickHandler(val fragment: AdvancedAudioVolumeBottomSheet)
                               : Function1<View, Unit>{
                               override fun invoke(view: View) {
                               fragment.callback?.onVolumeDismissed()
                               fragment.dismiss()
                               }

}
