/*
 * Runs AddTrimmedCameraTrackCoroutine on the editor's Koin graph and reads the music effects it
 * writes into the EditorSession. The song is a small cache file that the extractor shadow reports
 * as a 60 s stereo AAC track. The clips run camera, camera slideshow, gallery, camera. The
 * expected placement shows that camera and slideshow clips form one run together, that the gallery
 * clip breaks the run and gets no music, and that every part starts at the track's 5000 ms offset.
 */
package app.welvefen.flow

import android.media.MediaFormat
import android.net.Uri
import app.background.EditorMode
import app.effects.ui.TrackData
import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.ve.flow.WelveFenViewModel
import com.fenriro.sdk.veui.data.session.EditorSession
import editor.EditorInitializer
import kotlinx.coroutines.MainScope
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.util.UUID

/** The camera's music over trimmed clips, as the flow saves it when the trimmer is done. */
@RunWith(RobolectricTestRunner::class)
class AddTrimmedCameraTrackCoroutineTest {

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() {
        ShadowMediaExtractor.reset()
        stopKoin()
    }

    private fun clip(type: EditorMode, durationMs: Long) = VideoRecordRange(
        durationMs = durationMs, speed = 1f, sourceUri = Uri.parse("file:///sdcard/clip.mp4"), type = type,
        pipApplied = false, containsAudio = true
    )

    @Test
    fun theTrackPlaysUnderEachRunOfCameraClipsAndLeavesTheGalleryClipsOut() {
        val koin = startKoin(EditorInitializer(app)).koin
        val song = Uri.fromFile(File(app.cacheDir, "song.m4a").apply { writeText("samples") })
        val format = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2).apply { setLong(MediaFormat.KEY_DURATION, 60_000_000L) }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(app, song), format, ByteArray(16))
        val track = TrackData(UUID.randomUUID(), "Song", song, fromMs = 5000)
        val clips = listOf(
            clip(EditorMode.CAMERA, 1000), clip(EditorMode.CAMERA_SLIDESHOW, 2000),
            clip(EditorMode.GALLERY, 1000), clip(EditorMode.CAMERA, 2000)
        )

        AddTrimmedCameraTrackCoroutine(MainScope(), koin.get<WelveFenViewModel>(), clips, track)()

        // The two camera clips in a row share one part; each part plays the track from its start.
        val music = koin.get<EditorSession>().effects
        // Worked timeline: clips of 1000 and 2000 ms give a first part at 0 lasting 3000. The 1000
        // ms gallery clip pushes the next part to 4000, and that part lasts the last clip's 2000.
        assertEquals(
            listOf(Triple(0L, 3000L, 5000L), Triple(4000L, 2000L, 5000L)),
            music.map { Triple(it.startOnTimelineMs, it.effectDurationMs, it.startOnSourceMs) }
        )
    }
}
