/*
 * Checks GlideImageLoader against PNG files written to temp files. loadBitmap returns a bitmap at
 * its own size, unless it is wider than 4096 pixels; then it is scaled down keeping its shape.
 * loadWithSize fits a picture to a laid-out ImageView, or shows the error drawable when the file
 * is missing. Blocking loads run on a separate executor thread, and view loads are waited on by
 * idling the main looper in a bounded loop.
 */
package app.editor

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.widget.ImageView
import app.effects.ui.BitmapCache
import com.misavia.learning.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.Executors

/** The editor's image loader on Glide, reading pictures from this machine's files. */
@RunWith(RobolectricTestRunner::class)
class GlideImageLoaderTest {

    private fun picture(width: Int, height: Int): Uri {
        val file = File.createTempFile("picture", ".png")
        // The blank bitmap only gives the file its pixel size.
        file.outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return Uri.fromFile(file)
    }

    @Test
    fun aBitmapComesAtItsSizeAndOneWiderThan4096PixelsIsScaledDownKeepingItsShape() {
        val loader = GlideImageLoader(context = RuntimeEnvironment.getApplication(), cache = BitmapCache())
        val small = picture(300, 200)
        val wide = picture(5000, 100)

        // Glide's futures are waited on off the main thread, as the editor does.
        val (smallBitmap, wideBitmap) = Executors.newSingleThreadExecutor().submit<Pair<Bitmap, Bitmap>> {
            loader.loadBitmap(false, small) to loader.loadBitmap(false, wide)
        }.get()

        assertEquals(300 to 200, smallBitmap.width to smallBitmap.height)
        // A width of 5000 scaled to 4096 takes the height to 100 × 4096 / 5000 = 81.92, which
        // comes out as 82.
        assertEquals(4096 to 82, wideBitmap.width to wideBitmap.height)
    }

    @Test
    fun aGalleryThumbnailFitsItsViewAndAMissingFileShowsTheErrorPicture() {
        val context = RuntimeEnvironment.getApplication()
        val loader = GlideImageLoader(context = context, cache = BitmapCache())
        // Laying the views out at 100 × 100 gives Glide a size to fit the picture to.
        val thumbnail = ImageView(context).apply { layout(0, 0, 100, 100) }
        val missing = ImageView(context).apply { layout(0, 0, 100, 100) }

        // As the gallery's adapters call it: no placeholder, the error picture, fitted.
        loader.loadWithSize(thumbnail, picture(400, 200), null, R.drawable.bg_image_placeholder_error, false, 0, false, 0)
        loader.loadWithSize(missing, Uri.fromFile(File("/nowhere.png")), null, R.drawable.bg_image_placeholder_error, false, 0, false, 0)

        val end = System.currentTimeMillis() + 30000
        // Waits at most 30 s for both views to get a drawable, idling the main looper so results
        // posted to it are delivered.
        while ((thumbnail.drawable == null || missing.drawable == null) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        val bitmap = (thumbnail.drawable as BitmapDrawable).bitmap
        // The 400 × 200 picture fitted into 100 × 100 keeps its 2:1 shape, so it becomes 100 × 50.
        assertEquals(100 to 50, bitmap.width to bitmap.height)
        // The missing file ends on the error resource, read back through the shadow drawable's
        // resource id.
        assertEquals(R.drawable.bg_image_placeholder_error, shadowOf(missing.drawable).createdFromResId)
    }
}
