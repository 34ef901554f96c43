/*
 * Robolectric test that starts Koin with EditorInitializer, takes the DialogPresenter from it and
 * shows the RESET_ALL editor alert twice on one activity. It checks that only one
 * AlertDialogFragment remains and that its title and negative button use the alert type's string
 * resources. It also checks that a positive click runs only the positive callback and removes the
 * fragment tagged EditorAlertDialogFragment. stopKoin runs after each test because startKoin
 * refuses to start while a context is already running.
 */
package app.alert

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.editor2.EditorAlertType
import com.fenriro.sdk.core.ui.databinding.FragmentDialogAlertBinding
import editor.EditorInitializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class AlertDialogLauncherTest {

    @After
    fun stopEditor() = stopKoin()

    @Test
    fun theEditorsPresenterShowsOneAlertWithItsTextsAndActions() {
        val presenter = startKoin(EditorInitializer(RuntimeEnvironment.getApplication())).koin.get<DialogPresenter>()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val clicks = mutableListOf<String>()
        // Each call idles the main looper, so its transaction is applied before the second call or
        // before the checks read the fragment list.
        val show = {
            presenter.show(WeakReference(activity), activity.supportFragmentManager, EditorAlertType.RESET_ALL, false,
                { clicks += "positive" }, { clicks += "negative" }, { clicks += "back" })
            shadowOf(Looper.getMainLooper()).idle()
        }
        show()
        show()
        // The second alert replaces the first under the same tag.
        val fragments = activity.supportFragmentManager.fragments.filterIsInstance<AlertDialogFragment>()
        assertEquals(1, fragments.size)
        val binding = FragmentDialogAlertBinding.bind(fragments.single().requireView())
        assertEquals(activity.getString(EditorAlertType.RESET_ALL.title), binding.alertTitleText.text.toString())
        assertEquals(activity.getString(EditorAlertType.RESET_ALL.negativeText), binding.alertNegativeButton.text.toString())

        binding.alertPositiveButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("positive"), clicks)
        assertNull(activity.supportFragmentManager.findFragmentByTag("EditorAlertDialogFragment"))
    }
}
