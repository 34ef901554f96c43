/*
 * Feeds VideoEditorUtils.createVideoItem a file uri that the extractor shadow describes as one
 * 320x240 AVC track lasting 4 s. It then checks the clip built from it: its source, a duration and
 * play range covering the whole length, gallery mode, normal speed and the audio flag. Koin is
 * started with the editor's modules before the call, and both Koin and the extractor shadow are
 * reset after each test.
 */
package app.video.util

import android.media.MediaFormat
import android.net.Uri
import app.background.EditorMode
import editor.EditorInitializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource

/** A picked video becomes a clip of the editor with its whole length. */
@RunWith(RobolectricTestRunner::class)
class VideoEditorUtilsTest {

    @After
    fun stop() {
        ShadowMediaExtractor.reset()
        stopKoin()
    }

    @Test
    fun aPickedVideoIsAGalleryClipOfItsWholeLength() {
        val context = RuntimeEnvironment.getApplication()
        startKoin(EditorInitializer(context))
        val uri = Uri.parse("file:///sdcard/clip.mp4")
        // KEY_DURATION is in microseconds, so 4_000_000 becomes the 4000 ms expected on the clip.
        val format = MediaFormat.createVideoFormat("video/avc", 320, 240).apply { setLong(MediaFormat.KEY_DURATION, 4_000_000L) }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(context, uri), format, ByteArray(16))

        val clip = VideoEditorUtils.createVideoItem(uri, context)!!

        assertEquals(uri, clip.sourceUri)
        assertEquals(listOf(4000L, 0L, 4000L), listOf(clip.durationMs, clip.playFromMs, clip.playToMs))
        assertEquals(EditorMode.GALLERY, clip.type)
        assertEquals(1f, clip.speed)
        assertTrue(clip.containsAudio)
    }
}
