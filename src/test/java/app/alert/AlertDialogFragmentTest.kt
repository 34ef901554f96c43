/*
 * Robolectric tests of AlertDialogFragment built from AlertParams with a title, an empty
 * description, a positive text and an optional negative text. The show() helper starts a
 * FragmentActivity, shows the dialog under the tag "alert" and drains the main looper so the
 * fragment and its view exist. It then binds FragmentDialogAlertBinding to that view. One test
 * checks that a negative click records once and removes the fragment. The other checks that a null
 * negative text hides both paired buttons and leaves an okay button that carries the positive text
 * and callback.
 */
package app.alert

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.fenriro.sdk.core.ui.databinding.FragmentDialogAlertBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AlertDialogFragmentTest {

    private fun show(negativeText: String?, clicks: MutableList<String>): Pair<FragmentActivity, FragmentDialogAlertBinding> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val params = AlertDialogFragment.AlertParams(
            isCancelable = false,
            isCanceledOnTouchOutside = false,
            screenWidthPercent = AlertDialogFragment.AlertDialogBuilder.DefaultScreenWidthPercent,
            titleData = AlertTitleData("Delete draft?", 0),
            description = "",
            positiveButtonText = "Delete",
            negativeButtonText = negativeText,
        )
        AlertDialogFragment.newInstance(params).apply {
            onPositiveClick = { clicks += "positive" }
            onNegativeClick = { clicks += "negative" }
        }.show(activity.supportFragmentManager, "alert")
        // DialogFragment.show commits its transaction asynchronously, so without idling the main
        // looper findFragmentByTag would return null and requireView would throw.
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = activity.supportFragmentManager.findFragmentByTag("alert") as AlertDialogFragment
        return activity to FragmentDialogAlertBinding.bind(fragment.requireView())
    }

    @Test
    fun twoButtonsRunTheirCallbackAndDismiss() {
        val clicks = mutableListOf<String>()
        val (activity, binding) = show("Cancel", clicks)
        assertEquals("Delete draft?", binding.alertTitleText.text.toString())
        // An empty description hides its view; the okay button stays hidden beside two buttons.
        assertEquals(View.GONE, binding.alertDescriptionText.visibility)
        assertEquals(View.GONE, binding.alertOkayButton.visibility)
        assertEquals("Cancel", binding.alertNegativeButton.text.toString())

        binding.alertNegativeButton.performClick()
        // The dismissal is applied through the main looper, so the check that the tag is gone
        // waits until the looper is idled.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("negative"), clicks)
        assertNull(activity.supportFragmentManager.findFragmentByTag("alert"))
    }

    @Test
    fun withoutNegativeTextTheOkayButtonTakesThePositiveAction() {
        val clicks = mutableListOf<String>()
        val (_, binding) = show(null, clicks)
        assertEquals(View.GONE, binding.alertPositiveButton.visibility)
        assertEquals(View.GONE, binding.alertNegativeButton.visibility)
        assertEquals(View.VISIBLE, binding.alertOkayButton.visibility)
        assertEquals("Delete", binding.alertOkayButton.text.toString())

        // No idle follows this click, so the positive callback has to record its entry
        // synchronously for the next assertion to pass.
        binding.alertOkayButton.performClick()
        assertEquals(listOf("positive"), clicks)
    }
}
