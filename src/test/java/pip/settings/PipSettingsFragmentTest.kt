/*
 * Starts Koin through EditorInitializer with a fixed ResolutionCalculator, creates the camera view
 * model on a plain FragmentActivity, and opens PipSettingsFragment on the same activity, so the
 * sheet and the test share one view model. Kotlin runs the init block and the property
 * initializers in the order they appear, so Koin is up before the activity and the view model are
 * built, and it is stopped after each test. The test taps a layout, checks which layout is checked
 * in the view model, waits for the actions list to match that layout's items, then removes the
 * sheet and checks the screen state.
 */
package pip.settings

import android.os.Bundle
import android.os.Looper
import android.util.Size
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.camera.ui.CameraUiState
import app.camera.ui.CameraViewModel
import app.dispatch.ResolutionCalculator
import app.dispatch.Resolutions
import app.pictureinpicture.PictureInPictureSourceParams
import app.pip.PipLayoutMode
import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.core.ui.widget.TitledImageView
import editor.EditorInitializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The picture-in-picture settings sheet over the camera screen's view model, on the activity's store. */
@RunWith(RobolectricTestRunner::class)
class PipSettingsFragmentTest {

    init {
        startKoin(EditorInitializer(RuntimeEnvironment.getApplication()))
        // The licence refuses here: the sizes are the ones a licence gives.
        loadKoinModules(module {
            // Every call returns 720 by 1280 whatever the resolution or aspect, and the closest
            // resolution is always the requested one.
            single<ResolutionCalculator> {
                object : ResolutionCalculator {
                    override fun closestResolution(target: Resolutions.Resolution) = target
                    override fun sizeFor(resolution: Resolutions.Resolution, aspectRatio: AspectRatio) = Size(720, 1280)
                    override fun sizeForHeight(requiredHeight: Int, aspectRatio: AspectRatio) = Size(720, 1280)
                }
            }
        })
    }

    @After
    fun stopEditor() = stopKoin()

    /**
     * The sheet's views are inflated under this Material Components theme.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get().apply {
        setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
    }
    // The camera screen makes the view model first, with its picture-in-picture source and extras.
    private val viewModel: CameraViewModel = activity.getViewModel { parametersOf(PictureInPictureSourceParams.EMPTY, Bundle()) }

    private fun click(view: View) {
        view.performClick()
        // Advances the main looper clock by 10 ms, so work delayed up to then also runs, not only
        // work that is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
    }

    // The lists take their items after a diff on a background thread.
    private fun idleUntil(done: () -> Boolean) {
        // Gives up after 30 seconds without failing; the assertion that follows then reports the
        // failure.
        val deadline = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun laidOut(list: RecyclerView): RecyclerView = list.apply {
        // Exact 1080 by 300 specs give the list a size, so view holders exist for the visible
        // positions.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 300)
    }

    @Test
    fun choosingALayoutChecksItForTheCameraAndListsItsActions() {
        PipSettingsFragment().showNow(activity.supportFragmentManager, "PipSettingsDialog")
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("PipSettingsDialog")!!
        val layouts = sheet.requireView().findViewById<RecyclerView>(com.misavia.learning.R.id.pipSettingLayoutRecyclerView)!!
        // Four layouts are expected.
        idleUntil { layouts.adapter!!.itemCount == 4 }
        laidOut(layouts)

        // The item at position 2 is expected to be the top-bottom layout.
        click(layouts.findViewHolderForAdapterPosition(2)!!.itemView)

        val checked = viewModel.pipLayouts.value!!.single { it.checked }.data
        assertTrue(checked is PipLayoutMode.TopBottomLayout)
        val actions = sheet.requireView().findViewById<RecyclerView>(com.misavia.learning.R.id.pipSettingActionsRecyclerView)!!
        idleUntil { (actions.adapter as PipActionAdapter).currentList == checked.items.toList() }
        laidOut(actions)
        // Each action view's tag is compared, in order, with the checked layout's items.
        val labels = (0 until actions.adapter!!.itemCount).map { (actions.findViewHolderForAdapterPosition(it)!!.itemView as TitledImageView).tag }
        assertEquals(checked.items.toList(), labels)

        // Closing the sheet gives the screen its controls back.
        activity.supportFragmentManager.beginTransaction().remove(sheet).commitNow()
        // The sheet was removed with commitNow, so the screen state can be read right after it.
        assertTrue(viewModel.screenState.value is CameraUiState.Normal)
    }
}
