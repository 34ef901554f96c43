package frame

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import app.asset.FrameAsset
import ly.img.android.pesdk.backend.decoder.ImageSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FrameRendererTest {

    private fun solid(color: Int) =
        ImageSource.create(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).apply { eraseColor(color) })

    /** The images drawn, as Robolectric's canvas records them: colour, place and size. */
    private fun draws(frame: FrameAsset, frameScale: Float): List<String> {
        val canvas = Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888))
        FrameRenderer.drawFrame(frame, canvas, Rect(0, 0, 200, 100), RectF(0f, 0f, 200f, 100f), frameScale)
        return shadowOf(canvas).description.lines().drop(1).map { it.substringAfter("erased with ") }
    }

    @Test
    fun aFrameDesignDrawsItsSidesAlongTheEdgesAndNothingInside() {
        val blue = "0xff0000ff"
        val red = "0xffff0000"
        val corner = solid(Color.BLUE)
        val edge = solid(Color.RED)
        val frame = FrameAsset(
            "frame",
            FrameDesign(
                Orientation.HorizontalInside,
                FrameSides(edge, TileMode.Repeat),
                FrameSides(corner, edge, TileMode.Stretch, corner),
                FrameSides(corner, edge, TileMode.Stretch, corner),
                FrameSides(edge, TileMode.Repeat)
            ),
            0.1f,
            false
        )

        // Sides a tenth of the shorter side thick, 10 pixels: the left and right ones run the full
        // height, corners and a stretched middle; the top and bottom ones repeat their tile between
        // them, 18 tiles each.
        val drawn = draws(frame, 0f)
        assertTrue("$blue at (0.0,0.0) with height=10.0 and width=10.0" in drawn)
        assertTrue("$red at (0.0,10.0) with height=80.0 and width=10.0" in drawn)
        assertTrue("$blue at (190.0,90.0) with height=10.0 and width=10.0" in drawn)
        assertEquals(18, drawn.count { it.startsWith(red) && it.contains(",0.0) with height=10.0 and width=10.0") })
        assertEquals(18, drawn.count { it.startsWith(red) && it.contains(",90.0) with height=10.0 and width=10.0") })
        assertEquals(42, drawn.size)

        // A thickness set in the frame settings wins over the frame's own.
        assertTrue("$red at (0.0,25.0) with height=50.0 and width=25.0" in draws(frame, 0.25f))
    }
}
