package com.fenriro.sdk.veui.ui.editor.v2

import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.core.os.bundleOf
import app.captions2.CaptionActions
import app.video.resolution.ScreenType
import com.facebook.react.bridge.ReactApplicationContext
import com.fenriro.sdk.ve.flow.WelveFenActivity
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import editorv2.EffectType
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The V2 editor's captions, from the flow: its caller passes the captions API's addresses in the
 * flow's extras, here a server on this machine. Entered as after a good licence: Koin started
 * through EditorInitializer, the flow's view model taking the extras as the flow's start does, the
 * editor hosted by the flow on a clip of one second of tone (made by this machine's ffmpeg). The
 * server answers the upload and the transcription as the captions tests' server does.
 */
@RunWith(RobolectricTestRunner::class)
class EditorV2CaptionsTest {
    @get:Rule
    val dir = TemporaryFolder()

    private val server = MockWebServer()

    @After
    fun stop() {
        server.shutdown()
        stopKoin()
    }

    /** The editor in the flow, with the captions row's Add tapped; the server answers as [answer] says. */
    private fun addCaptions(answer: MockWebServer.() -> Unit): EditorV2Screen<WelveFenActivity> {
        val context = RuntimeEnvironment.getApplication()
        context.applicationInfo.nativeLibraryDir = File("stubs/ffmpeg").absolutePath
        val clip = File(dir.root, "clip.mp4")
        assertEquals(0, ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=d=1", "-c:a", "aac", clip.path)
            .start().waitFor())
        val intent = WelveFenActivity.createIntent(ReactApplicationContext(context), entryPoint = ScreenType.CAMERA, bundle = bundleOf(
            "EXTRA_USE_EDITOR_V2" to true,
            "ARG_API_KEY" to "k",
            "ARG_CAPTIONS_UPLOAD_URL" to server.url("/upload").toString(),
            "ARG_CAPTIONS_TRANSCRIBE_URL" to server.url("/transcribe").toString(),
        ))
        val editor = EditorV2Screen(WelveFenActivity::class.java, listOf(1000L), intent = intent, sources = listOf(Uri.fromFile(clip)))
        // Behind the licence the flow's start hands its view model the caller's extras.
        editor.host.apply { viewModel = getViewModel() }.viewModel.extras = editor.host.extrasBundle
        server.answer()

        // The captions type, then the captions row's Add.
        val screen = editor.screen
        screen.viewModel.handleEffectType(EffectType.CAPTIONS)
        editor.idle()
        val row = screen.binding.captionsRecyclerView
        row.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        row.layout(0, 0, 2000, 200)
        val add = screen.captionActionsAdapter.currentList.indexOfFirst { it is CaptionActions.Add }
        row.findViewHolderForAdapterPosition(add)!!.itemView.performClick()
        editor.idle()
        return editor
    }

    private fun EditorV2Screen<WelveFenActivity>.sheet() =
        screen.childFragmentManager.findFragmentByTag("CaptionsBottomSheet") as VideoCaptionsV2BottomSheet

    @Test
    fun addUploadsTheClipsAudioToTheCallersServerAndPutsItsTranscriptionOnTheTimeline() {
        val editor = addCaptions {
            enqueue(MockResponse().addHeader("x-transcribe-id", "loc1"))
            enqueue(MockResponse().setBody("""{"text":"hello there","segments":[
                {"start":0,"end":400,"word":"hello"},{"start":400,"end":1000,"word":"there"}]}"""))
        }
        val captions = { editor.effects.buildEffectList(withoutButtons = true).filterIsInstance<ObjectEffect.TextEffect>() }
        editor.awaitOnMain { captions().isNotEmpty() }

        // The clip's audio went to the upload address with the caller's key, then the transcription was asked for.
        val upload = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertTrue(upload.path!!.startsWith("/upload/"))
        assertEquals(true, upload.bodySize > 0)
        assertEquals("/transcribe", server.takeRequest(5, TimeUnit.SECONDS)!!.path!!.substringBefore('?'))
        assertEquals(listOf("hello there"), captions().map { it.appearanceParams.text })
        assertEquals(1, editor.sheet().binding.previewList.adapter!!.itemCount)
    }

    @Test
    fun anUploadTheServerRefusesEndsTheSheetOnItsNoSpeechMessage() {
        val editor = addCaptions { enqueue(MockResponse().setResponseCode(500)) }
        val sheet = editor.sheet()
        editor.awaitOnMain { sheet.binding.noSpeechText.visibility == View.VISIBLE }

        // A refused upload ends the making as not started: the sheet shows its message, no progress, and no caption is made.
        assertEquals(1, server.requestCount)
        assertEquals(View.VISIBLE, sheet.binding.noSpeechText.visibility)
        assertEquals(View.INVISIBLE, sheet.binding.progressIndicator.visibility)
        assertEquals(emptyList<Any>(), editor.effects.buildEffectList(withoutButtons = true).filterIsInstance<ObjectEffect.TextEffect>())
    }
}
