/*
 * Shows AdvancedAudioVolumeBottomSheet in a Host that logs each callback as a string, so
 * assertions compare the exact calls and their order. show passes a dialog height and an
 * AdvancedAudioVolumeParams in the arguments, then idles the looper so the binding exists. The
 * params carry the recorded volume, the added volume and two availability flags; in the first test
 * the second flag is false and the added sound's bar is off. Each test moves or leaves the bars,
 * then ends through the close button, the done button or a cancel, and reads which callbacks
 * reached the host.
 */
package app.editor.timeline

import android.os.Looper
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import app.effects.ui.AdvancedAudioVolumeParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The per-track volume sheet, shown by a host that takes its callbacks. */
@RunWith(RobolectricTestRunner::class)
class AdvancedAudioVolumeBottomSheetTest {

    /**
     * Each entry names the callback and its values, as in "confirmed 80 null".
     */
    class Host : FragmentActivity(), AdvancedAudioVolumeBottomSheet.AdvancedAudioVolumeCallback {
        val calls = ArrayList<String>()
        override fun onExternalVolumeChanged(volume: Int) { calls += "external $volume" }
        override fun onVolumeEnabledChanged(enabled: Boolean) { calls += "changing $enabled" }
        override fun onRecordedVolumeChanged(volume: Int) { calls += "recorded $volume" }
        override fun onVolumesConfirmed(originalVolume: Int?, additionalVolume: Int?) { calls += "confirmed $originalVolume $additionalVolume" }
        override fun onVolumeDismissed() { calls += "dismissed" }
    }

    private fun show(params: AdvancedAudioVolumeParams): Pair<Host, AdvancedAudioVolumeBottomSheet> {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        host.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
        val sheet = AdvancedAudioVolumeBottomSheet().apply {
            // The sheet is given its height and volumes only through these two argument keys.
            arguments = bundleOf("EXTRA_DIALOG_HEIGHT" to 600, "EXTRA_VOLUME_PARAMS" to params)
        }
        sheet.show(host.supportFragmentManager, "EditVolumeBottomSheet")
        shadowOf(Looper.getMainLooper()).idle()
        return host to sheet
    }

    @Test
    fun theSheetShowsBothVolumesReportsEachBarAndClosingGivesBackTheStartingOnes() {
        val (host, sheet) = show(AdvancedAudioVolumeParams(80, 30, true, false))
        val binding = sheet.binding!!
        assertEquals("80%", binding.recordedVideoVolumeValue.text.toString())
        assertEquals("30%", binding.externalVideoVolumeValue.text.toString())
        // The added sound isn't there: its bar is shown but can't be moved.
        assertFalse(binding.externalVideoVolumeSeekBar.isEnabled)

        binding.recordedVideoVolumeSeekBar.progress = 55
        binding.externalVideoVolumeSeekBar.progress = 10
        assertEquals("55%", binding.recordedVideoVolumeValue.text.toString())
        // Setting each bar's progress calls the host at once, one call per bar, in the order the
        // bars were set.
        assertEquals(listOf("external 55", "recorded 10"), host.calls)

        // Cleared so that only the close's callbacks are checked.
        host.calls.clear()
        // Closing confirms the starting 80, not the 55 the bar was moved to.
        binding.volumeCloseButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // An unavailable track reports no volume.
        assertEquals(listOf("confirmed 80 null"), host.calls)
        // The sheet has been removed from the host.
        assertNull(host.supportFragmentManager.findFragmentByTag("EditVolumeBottomSheet"))
    }

    @Test
    fun doneKeepsTheVolumesAsMovedAndCancelGivesBackTheStartingOnes() {
        val (host, sheet) = show(AdvancedAudioVolumeParams(40, 60, true, true))
        // Done sends only a dismissal, with no volumes.
        sheet.binding!!.volumeDoneButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("dismissed"), host.calls)

        // A fresh host and sheet, so the two call logs stay apart.
        val (other, second) = show(AdvancedAudioVolumeParams(40, 60, true, true))
        // Cancelling confirms the starting volumes, like the close button; both tracks are
        // available here, so both 40 and 60 are reported.
        second.dialog!!.cancel()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("confirmed 40 60"), other.calls)
    }
}
