/*
 * Checks how ExportErrorClassifier maps exceptions to error codes and how export states survive a
 * Parcel round trip. An Error keeps its classified type, prints that type by name and maps it to a
 * message resource. A Success carries its videos and a nested bundle built by
 * SimpleExportBundleProvider.
 */
package app.export

import android.net.Uri
import android.os.Parcel
import androidx.core.os.bundleOf
import com.fenriro.sdk.ve.processing.FFmpegException
import com.misavia.learning.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.FileNotFoundException
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class ExportStateTest {

    private fun <T> roundTrip(write: (Parcel) -> Unit, read: (Parcel) -> T): T {
        val parcel = Parcel.obtain()
        write(parcel)
        // Rewinding to position 0 makes the reader start at the first byte written; the parcel is
        // recycled only after the value has been read.
        parcel.setDataPosition(0)
        return read(parcel).also { parcel.recycle() }
    }

    @Test
    fun errorsAreClassifiedInOrderAndTravelByName() {
        val classifier = ExportErrorClassifier()
        // A FileNotFoundException gets code 2, the same code the flow test expects for a plain
        // IOException.
        assertEquals(2, classifier.classify(FileNotFoundException()))
        // FFmpegException wraps an IOException but is none itself.
        assertEquals(5, classifier.classify(FFmpegException(IOException())))
        assertEquals(4, classifier.classify(IllegalStateException()))

        val error = ExportState.Error(classifier.classify(FFmpegException(IOException())))
        // Code 5, from the FFmpegException, prints as FFMPEG_ERROR, and the Error equals itself
        // after the parcel round trip.
        assertEquals("Error(type=FFMPEG_ERROR)", error.toString())
        assertEquals(error, roundTrip({ error.writeToParcel(it, 0) }, ExportState.Error.CREATOR::createFromParcel))
        // An FFmpeg error is shown with the generic internal error message.
        assertEquals(R.string.internal_error, ExportPlayerFactory.errorMessageRes(error.type))
    }

    @Test
    fun successCarriesItsVideosAndTheBundleThatTheProviderBuilds() {
        val input = Uri.parse("content://editor/input")
        // createBundle returns a Deferred, and runBlocking waits for its bundle.
        val bundle = runBlocking { SimpleExportBundleProvider().createBundle(input, ArrayList<Any>()).await() }
        val video = ExportedVideo(Uri.parse("file:///export/v.mp4"), 1080, 1920, Uri.EMPTY, Uri.EMPTY, 4500)
        val success = ExportState.Success(listOf(video), Uri.parse("file:///p.png"), Uri.parse("file:///m.txt"),
            bundleOf("export" to bundle))

        val read = roundTrip({ success.writeToParcel(it, 0) }, ExportState.Success.CREATOR::createFromParcel)
        assertEquals(listOf(video), read.videoList)
        val carried = read.additionalExportData.getBundle("export")!!
        assertEquals(input, carried.getParcelable<Uri>("export_input"))
        // The bundle was built from an input only, so it has no export_output entry.
        assertEquals(null, carried.get("export_output"))
    }
}
