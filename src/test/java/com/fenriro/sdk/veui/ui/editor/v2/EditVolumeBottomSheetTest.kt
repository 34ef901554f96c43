/*
 * Shows EditVolumeBottomSheet as a child of a Host fragment that records its setProgress and
 * setVoiceVolume calls. The sheet starts at volume 70 with EDIT_VIDEO_VOLUME false, then the
 * slider is moved to 25 and cancel is pressed. The recorded list pins both the values and their
 * order, and the host's child manager shows whether the sheet closed.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.os.Looper
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.effects.ui.AdvancedAudioVolumeParams
import app.music.editor.ZenteToCallbacks
import com.misavia.learning.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The V2 editor's volume sheet, shown by a host that takes its callbacks. */
@RunWith(RobolectricTestRunner::class)
class EditVolumeBottomSheetTest {

    /** The editor screen's part: the sheet's parent fragment takes its callbacks. */
    class Host : Fragment(), ZenteToCallbacks {
        val calls = ArrayList<String>()
        /**
         * Track-list and touch callbacks are not part of what is checked, so they do nothing.
         */
        override fun onTrackListUpdated() = Unit
        override fun setProgress(progress: Int, fromUser: Boolean) { calls += "progress $progress $fromUser" }
        override fun setTrackingTouch(tracking: Boolean) = Unit
        override fun setVoiceVolume(volume: Int?, fromUser: Boolean) { calls += "volume $volume $fromUser" }
    }

    private fun show(): Pair<Host, EditVolumeBottomSheet> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Material components need a MaterialComponents theme to inflate.
        activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
        val host = Host()
        // commitNow attaches the host before the sheet is shown in the host's child manager.
        activity.supportFragmentManager.beginTransaction().add(host, "editor").commitNow()
        val sheet = EditVolumeBottomSheet().apply {
            arguments = bundleOf(
                "MAX_HEIGHT" to 600,
                "EDIT_VIDEO_VOLUME" to false,
                "EXTRA_VOLUME_PARAMS" to AdvancedAudioVolumeParams(70, 0, true, false)
            )
        }
        sheet.show(host.childFragmentManager, "EditVolumeV2")
        // Runs the pending main-looper work so the sheet's view exists before requireView.
        shadowOf(Looper.getMainLooper()).idle()
        return host to sheet
    }

    @Test
    fun theSliderSetsTheAudioVolumeLiveAndCancelGivesBackTheStartingOne() {
        val (host, sheet) = show()
        val view = sheet.requireView()
        // The starting 70 from the arguments shows before any change.
        assertEquals("70", view.findViewById<TextView>(R.id.volumeValueTV)!!.text.toString())
        assertEquals("Audio", view.findViewById<TextView>(R.id.editVolumeTypeView)!!.text.toString())

        view.findViewById<SeekBar>(R.id.volumeSeekbar)!!.progress = 25
        assertEquals("25", view.findViewById<TextView>(R.id.volumeValueTV)!!.text.toString())
        view.findViewById<TextView>(R.id.cancelView)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The slider reports the audio volume (false); cancel puts back 70, then closes as cancelled.
        assertEquals(listOf("progress 70 false", "progress 25 false", "volume 70 false", "volume 70 false"), host.calls)
        // Null means the sheet was dismissed from the host's child manager.
        assertNull(host.childFragmentManager.findFragmentByTag("EditVolumeV2"))
    }
}
