/*
 * Exercises VideoSource against Robolectric's shadow media extractor and metadata retriever. Each
 * test first registers tracks, metadata or frames under a DataSource made from a content uri, then
 * reads them back through VideoSource made from that same uri. The tests cover choosing the video
 * track among several, swapping width and height for rotation, duration and frame rate, a Parcel
 * round trip, the thumbnail frame, an audio-only source, and the composition uri that makes an
 * EMPTY source.
 */
package ly.img.android.pesdk.backend.decoder

import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Parcel
import com.misavia.learning.MainApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class VideoSourceTest {

    /**
     * A getter, so each access reads the current application; the cast fails unless the test
     * application is MainApplication.
     */
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication

    @Before
    fun startTheModules() {
        // The photo editor's package keeps the application context when React Native makes it.
        app.reactNativeHost.reactInstanceManager.createReactContextInBackground()
    }

    @Test
    fun readsTheFirstVideoTrackRotatedAndKeepsItOverAParcel() {
        val uri = Uri.parse("content://media/clip.mp4")
        // The shadows look data up by this DataSource, so it is built from the same uri that
        // VideoSource.create gets below, with no headers.
        val dataSource = DataSource.toDataSource(app, uri, emptyMap())
        // The audio track takes index 0, so the asserted trackIndex of 1 shows that the first
        // video track is chosen, not the first track.
        ShadowMediaExtractor.addTrack(dataSource, MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), ByteArray(0))
        ShadowMediaExtractor.addTrack(dataSource, MediaFormat.createVideoFormat("video/avc", 1920, 1080).apply {
            // A 90 degree rotation swaps the size: 1920x1080 becomes a rotatedSize 1080 wide and
            // 1920 high.
            setInteger("rotation-degrees", 90)
            // 4,000,000 µs gives a durationInSec of 4.
            setLong(MediaFormat.KEY_DURATION, 4_000_000L)
            setInteger(MediaFormat.KEY_FRAME_RATE, 25)
        }, ByteArray(0))
        ShadowMediaMetadataRetriever.addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_TITLE, "Clip")

        val source = VideoSource.create(uri)
        val info = source.fetchFormatInfo()!!
        assertEquals(1, info.trackIndex)
        assertEquals(1080, info.rotatedSize.width)
        assertEquals(1920, info.rotatedSize.height)
        assertEquals(4L, info.durationInSec)
        assertEquals(25.0, info.frameRate, 0.0)
        assertTrue(source.hasVideo() && source.isValidMediaFile())
        assertEquals("Clip", source.fetchMetadata().title)

        // setDataPosition(0) rewinds the parcel before it is read back; the copy must equal the
        // source and still report the 4,000,000 µs duration.
        val parcel = Parcel.obtain()
        source.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val copy = VideoSource.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        assertEquals(source, copy)
        assertEquals(4_000_000L, copy.fetchFormatInfo()!!.durationInUs)
    }

    @Test
    fun theThumbnailIsTheFrameInTheMiddleOfTheClipAtTheClipsSize() {
        val uri = Uri.parse("content://media/thumbnail.mp4")
        val dataSource = DataSource.toDataSource(app, uri, emptyMap())
        // A single 64x48 video track, 4 s long.
        ShadowMediaExtractor.addTrack(dataSource, MediaFormat.createVideoFormat("video/avc", 64, 48).apply {
            setLong(MediaFormat.KEY_DURATION, 4_000_000L)
        }, ByteArray(0))
        val frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        // The only frame is registered at 2,000,000 µs, half of the 4 s duration, at 64x48. A
        // blue, 64 px wide thumbnail therefore shows that the middle frame is taken, at the clip's
        // own size.
        ShadowMediaMetadataRetriever.addScaledFrame(dataSource, 2_000_000L, 64, 48, frame)

        val thumbnail = VideoSource.create(uri).getThumbnailImageSource().getBitmap()!!
        assertEquals(Color.BLUE, thumbnail.getPixel(10, 10))
        assertEquals(64, thumbnail.width)
    }

    @Test
    fun aSourceWithoutVideoHasNoFormatAndACompositionUriMakesAnEmptySource() {
        val audioOnly = Uri.parse("content://media/song.m4a")
        ShadowMediaExtractor.addTrack(
            DataSource.toDataSource(app, audioOnly, emptyMap()),
            MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), ByteArray(0))
        val source = VideoSource.create(audioOnly)
        // With no video track there is no format info and hasVideo is false.
        assertNull(source.fetchFormatInfo())
        assertFalse(source.hasVideo())

        // The composition uri carries its size and fps in the query; the source type is EMPTY and
        // the width comes from the query, 640.
        val composition = VideoSource.create(Uri.parse("vesdk://composition_video?width=640&height=360&fps=30"))
        assertEquals(VideoSource.SOURCE_TYPE.EMPTY, composition.sourceType)
        assertEquals(640, composition.fetchFormatInfo()!!.width)
        // Uri equality compares the whole string, so this checks that the returned scheme is upper
        // case.
        assertEquals(
            Uri.parse("VESDK://composition_video?width=640&height=360&fps=30"), composition.getSourceAsUri())
    }
}
