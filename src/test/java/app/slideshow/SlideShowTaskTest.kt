package app.slideshow

import android.graphics.Bitmap
import android.net.Uri
import android.util.Size
import org.robolectric.RuntimeEnvironment
import com.fenriro.sdk.core.license.LicenseInvalidException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SlideShowTaskTest {

    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun aSlideshowDropsUnreadableFilesAndIsRefusedWithoutALicence() {
        val picture = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888)
        val readable = folder.newFile("slide.jpg")
        val dest = java.io.File(folder.root, "show.mp4")
        val params = SlideShowTask.SlideShowParams.create(
            RuntimeEnvironment.getApplication(), Size(360, 640), dest,
            listOf(
                SlideSource.File(Uri.fromFile(readable), 1500),
                SlideSource.File(Uri.fromFile(java.io.File(folder.root, "missing.jpg")), 700),
                SlideSource.Picture(picture, 2500),
            ),
            applyEffects = true
        )
        assertEquals(listOf(2500L), params.pictureSlides!!.map { it.second })
        assertEquals(listOf(1500L), params.fileSlides!!.map { it.second })
        assertEquals(2, params.scaleMode)

        // The licence stand-in refuses, so no encoder or file is made.
        val refused = runCatching { runBlocking { SlideShowTask.makeVideo(params) } }.exceptionOrNull()
        assertTrue(refused is LicenseInvalidException)
        assertFalse(dest.exists())
        params.fileSlides!!.forEach { it.first.close() }
    }
}
