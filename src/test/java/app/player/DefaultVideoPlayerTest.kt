package app.player

import android.graphics.RectF
import android.net.Uri
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Size
import app.background.EditorMode
import app.effects.pool.EffectError
import app.effects.pool.EffectRendererPool
import app.effects.pool.PlayState
import app.player2.ExoVideoPlayer
import app.network.ScaleType
import app.network.VideoDrawParams
import app.video.resolution.Dimensions
import app.video.resolution.VideoRecordRange
import editor.EditorInitializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class DefaultVideoPlayerTest {

    @get:Rule
    val folder = TemporaryFolder()

    @After
    fun stopEditor() = stopKoin()

    @Test
    fun thePoolsPlayerWaitsOnTheLicenceAndItsExoPlayerPlaysAClipRange() {
        // Koin as the application starts it after a good licence; the pool lends the player that
        // the camera module's ControllerFactory builds.
        val koin = startKoin(EditorInitializer(RuntimeEnvironment.getApplication())).koin
        val player = koin.get<EffectRendererPool>().acquire(Size(90, 160))
        // Its thread draws the licensed effects, which the licence stand-in never lists.
        assertTrue(player is DefaultVideoPlayer && !player.isInitialized)
        assertTrue(ShadowLog.getLogsForTag("FenriroVideoPlayer").any { it.throwable?.message.orEmpty().startsWith("SDK License is unknown!") })

        // The frames' player that the thread would drive: EXO mode, on the thread's own looper.
        val exo = koin.get<PlayerProvider>().getPlayer()
        assertTrue(exo is ExoVideoPlayer)
        val thread = HandlerThread("VideoPlayerThread").apply { start() }
        val states = LinkedBlockingQueue<PlayState>()
        onThread(thread) {
            exo.initialize(object : VideoDecoder {
                override fun decode(request: VideoDecoder.DecodeRequest) = Unit
                override fun flush() = Unit
            })
            exo.setProgressListener(object : VideoPlayer2.PlayerCallbacks {
                override fun onError(error: EffectError) = Unit
                override fun onPlayStateChanged(state: PlayState) { states.add(state) }
            })
        }
        // A generated one-second clip (32x32, 10 frames), played from 200 to 800 ms.
        val clip = File(folder.root, "clip.mp4")
        javaClass.getResourceAsStream("clip.mp4")!!.use { input -> clip.outputStream().use { input.copyTo(it) } }
        val range = VideoRecordRange(
            durationMs = 1000, speed = 1f, sourceUri = Uri.fromFile(clip), playFromMs = 200, playToMs = 800,
            drawParams = VideoDrawParams(ScaleType.ScaleTypeDefault, RectF()),
            type = EditorMode.GALLERY, pipApplied = false, containsAudio = false
        )
        // The durations go to the frame listener; the seek lands 300 ms into the first clip.
        assertEquals(listOf(200L..800L), onThread(thread) { exo.buildSegments(listOf(range), Dimensions(0, 300)) })
        assertEquals(Dimensions(0, 300), onThread(thread) { exo.clip })

        onThread(thread) { exo.play(false) }
        val seen = mutableListOf<PlayState>()
        // The player's clock is the test's: it moves 100 ms a step, up to a minute.
        for (step in 0 until 600) {
            if (PlayState.FINISHED in seen) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            states.poll(100, TimeUnit.MILLISECONDS)?.let { seen += it }
        }
        assertEquals(listOf(PlayState.LOADING, PlayState.PLAYING, PlayState.FINISHED), seen.distinct())
        // Played through to the range's end, which is the whole timeline.
        assertEquals(Dimensions(0, 600), onThread(thread) { exo.clip })
        assertTrue(onThread(thread) { exo.isPlaying() })

        var released = false
        onThread(thread) { exo.release { released = true } }
        assertTrue(released)
        thread.quitSafely()
    }

    private fun <T> onThread(thread: HandlerThread, block: () -> T): T {
        var value: T? = null
        val done = CountDownLatch(1)
        Handler(thread.looper).post { value = block(); done.countDown() }
        assertTrue(done.await(30, TimeUnit.SECONDS))
        @Suppress("UNCHECKED_CAST")
        return value as T
    }
}
