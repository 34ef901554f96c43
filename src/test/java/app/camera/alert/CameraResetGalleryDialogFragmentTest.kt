/*
 * Shows CameraResetGalleryDialogFragment as a child of a host fragment and checks which of its
 * buttons reach the host. Each click shows a new dialog under "gallery reset", idles the main
 * looper, clicks the button, and idles again so the dismissal completes before the checks.
 */
package app.camera.alert

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.misavia.learning.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Counts onCancel calls; in these tests only the discard button triggers one.
 */
class GalleryResetHost : Fragment(), CameraResetGalleryDialogFragment.Callback {
    var cancels = 0

    override fun onCancel() {
        cancels++
    }
}

@RunWith(RobolectricTestRunner::class)
class CameraResetGalleryDialogFragmentTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val host = GalleryResetHost().also {
        activity.supportFragmentManager.beginTransaction().add(it, "host").commitNow()
    }

    private fun click(button: Int) {
        CameraResetGalleryDialogFragment().showNow(host.childFragmentManager, "gallery reset")
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = host.childFragmentManager.findFragmentByTag("gallery reset")!!
        dialog.requireView().findViewById<TextView>(button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun discardTellsTheHostAndCancelOnlyCloses() {
        // The cancel button only closes the dialog; the discard button also calls the host's
        // onCancel once.
        click(R.id.alertCancelButton)
        assertEquals(0, host.cancels)
        assertNull(host.childFragmentManager.findFragmentByTag("gallery reset"))

        click(R.id.alertDiscardButton)
        assertEquals(1, host.cancels)
        assertNull(host.childFragmentManager.findFragmentByTag("gallery reset"))
    }
}
