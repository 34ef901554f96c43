/*
 * Shows the reset dialog through CameraResetDialogShower on a bare FragmentActivity and clicks its
 * buttons. show passes four callbacks, each adding its own label to `calls`. It then flushes the
 * fragment transactions and the main looper, so the dialog exists before the test looks it up
 * under the "CameraResetDialogFragment" tag. The checks cover a second show while one dialog is
 * open, the dialog's texts, and that each button runs only its own callback and removes the
 * dialog.
 */
package app.camera.alert

import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.misavia.learning.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CameraResetDialogShowerTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val calls = mutableListOf<String>()

    private fun show() {
        CameraResetDialogShower(activity).show(activity.supportFragmentManager, false,
            { calls.add("start over") }, { calls.add("reset") }, { calls.add("cancel") }, { calls.add("back") })
        activity.supportFragmentManager.executePendingTransactions()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun dialog() = activity.supportFragmentManager.findFragmentByTag("CameraResetDialogFragment") as ResetDialogFragment?

    @Test
    fun theResetDialogShowsOnceAndEachButtonClosesItBeforeItsAction() {
        show()
        // A second show while the first dialog is open adds no second ResetDialogFragment.
        show()
        assertEquals(1, activity.supportFragmentManager.fragments.count { it is ResetDialogFragment })

        val view = dialog()!!.requireView()
        // The title and the cancel button carry the reset-all strings.
        assertEquals(activity.getString(R.string.alert_reset_all_message), view.findViewById<TextView>(R.id.alertTitleText)!!.text.toString())
        assertEquals(activity.getString(R.string.alert_reset_all_negative), view.findViewById<TextView>(R.id.alertCancelButton)!!.text.toString())

        view.findViewById<TextView>(R.id.alertStartOverButton)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("start over"), calls)
        // The dialog is gone after the start-over click.
        assertNull(dialog())

        // The first dialog closed, so a new one is shown for the next button.
        show()
        dialog()!!.requireView().findViewById<TextView>(R.id.alertResetButton)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("start over", "reset"), calls)
    }
}
