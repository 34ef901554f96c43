package autocut

import android.net.Uri
import android.os.Looper
import android.os.ParcelUuid
import android.util.Size
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import app.video.resolution.ScreenType
import com.facebook.react.bridge.ReactApplicationContext
import com.fenriro.sdk.ve.flow.WelveFenActivity
import app.background.EditorMode
import app.session.serialization.SerializableVideoSource
import app.video.resolution.VideoRangeList
import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.core.ui.databinding.FragmentDialogAlertBinding
import com.fenriro.sdk.veui.data.session.EditorSession
import com.fenriro.sdk.veui.data.session.SerializableAutoCutTheme
import com.fenriro.sdk.veui.data.session.SerializableAutoCutThemes
import editor.EditorInitializer
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The auto-cut screen, hosted directly behind the licence check, with the themes an earlier run
 * left in the session: picking the second theme downloads its track and applies its cut, and done
 * writes it to the session and hands its videos on (opened from the editor, through the flow's
 * onSoundEditOpened, done writes it and goes back); a failed download is tried again from its
 * alert.
 */
@RunWith(RobolectricTestRunner::class)
class AutoCutFragmentTest {

    private val server = MockWebServer()

    @After
    fun stop() {
        stopKoin()
        server.shutdown()
    }

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Opens the screen on one 10 s clip, with the two themes an earlier run saved in the session;
     * the second theme's track is answered by [secondTrack] in the order it is asked for, then (like
     * the first theme's track) by a track.
     */
    private fun openScreen(vararg secondTrack: MockResponse, fromEditor: Boolean = false): AutoCutFragment {
        startKoin(EditorInitializer(context))
        // As in the blur editor's test: the refusing licence leaves the preview's cap unknown, and
        // the licensed effect catalogue refuses to load (the saved themes carry no effects).
        loadKoinModules(module {
            single { app.editor2.EditorEffects() }
            single<app.dispatch.ResolutionCalculator> {
                object : app.dispatch.ResolutionCalculator {
                    override fun closestResolution(target: app.dispatch.Resolutions.Resolution) = target
                    override fun sizeFor(resolution: app.dispatch.Resolutions.Resolution, aspectRatio: com.fenriro.sdk.core.AspectRatio) = Size(720, 1280)
                    override fun sizeForHeight(requiredHeight: Int, aspectRatio: com.fenriro.sdk.core.AspectRatio) = Size(720, 1280)
                }
            }
        })
        File(context.filesDir, "autocut").mkdir()
        val answers = ArrayDeque(secondTrack.toList())
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = synchronized(answers) {
                (if (request.path == "/t2.mp3") answers.removeFirstOrNull() else null) ?: track()
            }
        }
        val clip = Uri.parse("file:///a.mp4")
        fun theme(id: String, from: Long, to: Long) = SerializableAutoCutTheme(
            id, "Track $id", "Artist", server.url("/$id.mp3").toString(), "", "Artist", 0, 5000, 60_000,
            emptyList(), listOf(SerializableVideoSource(clip, from, to, 10_000, Rotation.ROTATION_0, EditorMode.GALLERY, false, Uri.EMPTY, true))
        )
        session().setAutoCutThemes(SerializableAutoCutThemes(0, listOf(theme("t1", 0, 5000), theme("t2", 3000, 8000))))

        val ranges = VideoRangeList(listOf(VideoRecordRange(
            durationMs = 10_000, speed = 1f, sourceUri = clip,
            drawParams = app.network.VideoDrawParams(app.network.ScaleType.ScaleTypeDefault, android.graphics.RectF()),
            type = EditorMode.GALLERY, pipApplied = false, containsAudio = true
        )))
        val fragment = if (fromEditor) {
            // The flow on the intent that ActivityStarter.openVideoEditor("camera", …) starts (the
            // licence stand-in refuses); behind the licence, the editor's sound button opens the screen.
            val flow = Robolectric.buildActivity(WelveFenActivity::class.java, WelveFenActivity.createIntent(
                context = ReactApplicationContext(context), entryPoint = ScreenType.CAMERA, bundle = bundleOf()
            )).setup().get()
            flow.onSoundEditOpened(ranges)
            idle()
            flow.supportFragmentManager.findFragmentByTag("AutoCut") as AutoCutFragment
        } else {
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            AutoCutFragment.newInstance(ranges, false).also {
                activity.supportFragmentManager.beginTransaction().add(android.R.id.content, it).commitNow()
            }
        }
        // The restored first theme is applied once its track is down.
        waitFor { fragment.viewModel.selectedTheme?.trackId == "t1" }
        return fragment
    }

    private fun session() = org.koin.core.context.GlobalContext.get().get<EditorSession>()

    private fun track() = MockResponse().setBody(Buffer().write(ByteArray(1000)))

    private fun pickSecondTheme(fragment: AutoCutFragment) {
        val list = fragment.binding.autocutThemesRecyclerView
        list.measure(0, 0)
        list.layout(0, 0, 1000, 300)
        list.getChildAt(1).performClick()
    }

    @Test
    fun aPickedThemeIsAppliedAndSaved() {
        val fragment = openScreen()
        val selected = mutableListOf<List<VideoRecordRange>>()
        fragment.callback = object : AutoCutFragment.Callback {
            override fun onVideosSelected(videoRanges: List<VideoRecordRange>) {
                selected += videoRanges
            }
            override fun onAutoCutClosed() = Unit
        }

        // The second theme in the list is picked.
        pickSecondTheme(fragment)
        waitFor { fragment.viewModel.selectedTheme?.trackId == "t2" }
        val cut = fragment.viewModel.segmentsState.value.single()
        assertEquals(3000L to 8000L, cut.playFromMs to cut.playToMs)

        fragment.binding.autocutDoneButton.performClick()
        idle()

        assertEquals(listOf(cut), selected.single())
        assertEquals(1, session().getAutoCutThemes()!!.selectedThemeIndex)
        val music = session().getEditorEffects().musics.single()
        assertEquals(server.url("/t2.mp3").toString(), music.sourceTrackUrl)
        assertEquals(5000L, music.effectDurationMs)
    }

    @Test
    fun aThemePickedOnTheScreenTheEditorOpenedIsSavedWithItsMusic() {
        val fragment = openScreen(fromEditor = true)
        val flow = fragment.requireActivity()
        pickSecondTheme(fragment)
        waitFor { fragment.viewModel.selectedTheme?.trackId == "t2" }

        // Done writes the theme and its music to the session and goes back to the editor.
        fragment.binding.autocutDoneButton.performClick()
        idle()

        assertNull(flow.supportFragmentManager.findFragmentByTag("AutoCut"))
        assertEquals(1, session().getAutoCutThemes()!!.selectedThemeIndex)
        val music = session().getEditorEffects().musics.single()
        assertEquals(server.url("/t2.mp3").toString(), music.sourceTrackUrl)
        assertEquals(5000L, music.effectDurationMs)
    }

    @Test
    fun aFailedTrackDownloadIsTriedAgainFromTheAlert() {
        val fragment = openScreen(MockResponse().setResponseCode(404))

        pickSecondTheme(fragment)
        // The failed download keeps the first theme and asks whether to try again.
        val alert = fragment.childFragmentManager
        waitFor { alert.findFragmentByTag("EditorAlertDialogFragment") != null }
        assertEquals("t1", fragment.viewModel.selectedTheme?.trackId)

        FragmentDialogAlertBinding.bind(
            alert.findFragmentByTag("EditorAlertDialogFragment")!!.requireView()
        ).alertPositiveButton.performClick()
        waitFor { fragment.viewModel.selectedTheme?.trackId == "t2" }

        assertEquals("t2", fragment.viewModel.selectedTheme?.trackId)
        assertEquals(3000L, fragment.viewModel.segmentsState.value.single().playFromMs)
    }

    private fun waitFor(condition: () -> Boolean) {
        val start = System.currentTimeMillis()
        while (!condition() && System.currentTimeMillis() - start < 30_000) {
            Thread.sleep(10)
            idle()
        }
        idle()
    }

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
    }
}
