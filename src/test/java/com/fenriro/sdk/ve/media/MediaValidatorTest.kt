/*
 * Checks how ImageValidator and VideoValidator turn a uri into a TrackFileStatus. Files are
 * written into the app's filesDir for each case, and Uri.EMPTY serves as the case with no file
 * behind it.
 */
package com.fenriro.sdk.ve.media

import android.graphics.Bitmap
import android.net.Uri
import app.effects.ui.TrackFileStatus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MediaValidatorTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Creates the file, lets write fill it and returns its file uri.
     */
    private fun file(name: String, write: (File) -> Unit) = Uri.fromFile(File(context.filesDir, name).also(write))

    @Test
    fun imagesAreToldApartByType() {
        val validator = ImageValidator(context)
        // A real 8x8 PNG encoded by Bitmap.compress, so the image can actually be read as one.
        val png = file("picture.png") { f ->
            f.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        assertEquals(TrackFileStatus.VALID_FILE, validator.validate(png))
        // Readable text is not an image: unsupported, not broken.
        assertEquals(TrackFileStatus.UNSUPPORTED_FORMAT, validator.validate(file("notes.txt") { it.writeText("text") }))
        assertEquals(TrackFileStatus.UNSUPPORTED_FORMAT, validator.validate(Uri.EMPTY))
    }

    @Test
    fun videoThatNoExtractorOpensIsBroken() {
        val validator = VideoValidator(context)
        // An .mp4 whose content no extractor opens is broken, while the empty uri only counts as
        // unsupported.
        assertEquals(TrackFileStatus.BROKEN_FILE, validator.validate(file("clip.mp4") { it.writeText("not a video") }))
        assertEquals(TrackFileStatus.UNSUPPORTED_FORMAT, validator.validate(Uri.EMPTY))
    }
}
