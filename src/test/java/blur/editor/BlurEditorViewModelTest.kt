package blur.editor

import androidx.fragment.app.FragmentActivity
import app.editor2.EditorController
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import editor.EditorInitializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import org.koin.dsl.module
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The blur editor's model, as its screen gets it: from Koin, started after a good licence, for the activity. */
@RunWith(RobolectricTestRunner::class)
class BlurEditorViewModelTest {

    @After
    fun stop() {
        stopKoin()
    }

    @Test
    fun aCircleToolAddsASelectedBlurRegionThatTheControllerDraws() {
        val koin = startKoin(EditorInitializer(RuntimeEnvironment.getApplication())).koin
        // The preview's size rests on the licence's resolution cap, which the refusing licence
        // leaves unknown: behind the check, the editor gets a 720x1280 preview.
        loadKoinModules(module {
            single<app.dispatch.ResolutionCalculator> {
                object : app.dispatch.ResolutionCalculator {
                    override fun closestResolution(target: app.dispatch.Resolutions.Resolution) = target
                    override fun sizeFor(resolution: app.dispatch.Resolutions.Resolution, aspectRatio: com.fenriro.sdk.core.AspectRatio) = android.util.Size(720, 1280)
                    override fun sizeForHeight(requiredHeight: Int, aspectRatio: com.fenriro.sdk.core.AspectRatio) = android.util.Size(720, 1280)
                }
            }
        })
        val viewModel = Robolectric.buildActivity(FragmentActivity::class.java).setup().get().getViewModel<BlurEditorViewModel>()
        val controller = koin.get<EditorController>()

        viewModel.addBlurEffect(ObjectEffect.BlurEffect.ShapeType.CircleShapeType)

        val blur = viewModel.getBlurEffects().single()
        assertSame(ObjectEffect.BlurEffect.ShapeType.CircleShapeType, blur.type)
        assertTrue(blur.selected)
        assertSame(blur, viewModel.selectedLiveData.value)
        // From the playback position (0) for the editor's default duration, on the controller too.
        assertEquals(0L, blur.startOnTimelineMs)
        assertEquals(viewModel.config.effectDefaultDuration, blur.effectDurationMs)
        val drawn = controller.findEffect(blur.uuid.uuid)!!
        assertEquals(0L to blur.effectDurationMs, drawn.startOnTimelineMs to drawn.effectDurationMs)
    }
}
