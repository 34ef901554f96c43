/*
 * Finishes setting up the volume sheet once the dialog shows. It adjusts the sheet's behavior
 * using the sheet's measured height. It attaches throttled close and done listeners plus a seek
 * bar listener, then fills the slider and label from the fragment's volume. The sheet view is
 * looked up in the dialog, so if it is missing only the behavior step is skipped.
 */
package app.music.editor

import android.content.DialogInterface
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.smartlook.sdk.R

class VolumeDialogShowListener(
    private val dialog: BottomSheetDialog,
    private val fragment: EditVolumeFragment,
) : DialogInterface.OnShowListener {

    override fun onShow(di: DialogInterface?) {
        dialog.findViewById<View>(R.id.design_bottom_sheet)?.let { view ->
            BottomSheetBehavior.from(view).apply {
                B(view.measuredHeight)
                K = false
            }
        }

        with(fragment) {
            binding.apply {
                volumeCloseButton.setThrottledClickListener(
                    listener = VolumeCloseClickListener(fragment)
                )
                volumeDoneButton.setThrottledClickListener(
                    listener = VolumeDoneClickListener(fragment)
                )

                videoVolumeSeekBar.setOnSeekBarChangeListener(
                    ProgressSeekListener(fragment)
                )

                // When unavailable, the slider, value and title are disabled but still show the
                // passed volume.
                videoVolumeSeekBar.isEnabled = isAvailable()
                videoVolumeSeekBar.progress = volume
                videoVolumeValue.isEnabled = isAvailable()
                videoVolumeTitle.isEnabled = isAvailable()
                // For example, a volume of 80 fills number_percent with 80.
                videoVolumeValue.text = getString(
                    com.misavia.learning.R.string.number_percent,
                    volume
                )
            }
        }
    }
}
