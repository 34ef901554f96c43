package app.pip

import android.content.Context
import android.graphics.Rect
import android.util.Size
import app.pip2.PipParamsComposition
import app.pip2.RegionKind
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PipLayoutModeTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val output = Size(1080, 1920)

    /** Where the render thread's compositor draws the source of [kind], for a frame of [frame]. */
    private fun PipParamsComposition.rectOf(kind: RegionKind, frame: Size): Rect =
        params.single { it.type == kind }.drawData(output, frame).rect

    @Test
    fun topAndBottomPutsTheCameraInTheTopHalfAndTheVideoBelowUntilSwapped() {
        val layout = PipLayoutMode.TopBottomLayout()
        val camera = Size(1920, 1080)
        val video = Size(1080, 1920)

        // The landscape camera fills the half's height, cropped at the sides; the portrait video
        // fills the width, centred on the lower half.
        assertEquals(Rect(-314, 0, 1394, 960), layout.category.rectOf(RegionKind.CAMERA, camera))
        assertEquals(Rect(0, 480, 1080, 2400), layout.category.rectOf(RegionKind.EXTRA, video))

        val swapped = layout.withItem(PipAction.SwapVerticalPipAction.INSTANCE).category
        assertEquals(Rect(-314, 960, 1394, 1920), swapped.rectOf(RegionKind.CAMERA, camera))
        assertEquals(Rect(0, -480, 1080, 1440), swapped.rectOf(RegionKind.EXTRA, video))
    }

    @Test(expected = IllegalArgumentException::class)
    fun theReactOverlayDrawsOnlyRoundOrSquare() {
        val layout = PipLayoutMode.ReactLayout(context, output, 0f)
            .withItem(PipAction.SwapHorizontalPipAction.INSTANCE)

        layout.category.rectOf(RegionKind.EXTRA, Size(1920, 1080))
    }
}
