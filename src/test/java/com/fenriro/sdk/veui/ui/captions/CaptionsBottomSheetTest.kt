package com.fenriro.sdk.veui.ui.captions

import android.graphics.Typeface
import android.net.Uri
import android.os.Looper
import android.view.SurfaceView
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.background.EditorMode
import app.effects6.EffectCollection
import app.effects6.EffectsProvider
import app.objecteditor.viewmodel.ObjectEffectEditorViewModel
import app.subtitle.TextOnVideoTypeface
import app.video.resolution.VideoRecordRange
import captions2.CaptionsFeature
import com.fenriro.sdk.core.ui.databinding.FragmentDialogAlertBinding
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.misavia.learning.R
import dalsalor.CaptionsState
import editor.EditorInitializer
import java.io.File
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
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The object editor's captions sheet over its model (Koin started through EditorInitializer,
 * behind the licence check), opened as the object editor's screen opens it while the captions for
 * its clip are made against a server on this machine that answers as the captions API does.
 */
@RunWith(RobolectricTestRunner::class)
class CaptionsBottomSheetTest {
    @get:Rule
    val dir = TemporaryFolder()

    private val server = MockWebServer()

    @After
    fun stop() {
        server.shutdown()
        stopKoin()
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(condition())
    }

    @Test
    fun aColourPickedInTheSheetRestylesTheCaptionsAndDiscardTakesThemAway() {
        val app = RuntimeEnvironment.getApplication()
        app.applicationInfo.nativeLibraryDir = File("stubs/ffmpeg").absolutePath
        val koin = startKoin(EditorInitializer(app)).koin
        // The device's system fonts, which Robolectric's Typeface doesn't list; and the preview's
        // size, which rests on the licence's resolution cap that the refusing licence leaves
        // unknown: behind the check, the editor gets a 720x1280 preview.
        loadKoinModules(module {
            single<EffectsProvider> { EffectsProvider { listOf(TextOnVideoTypeface("sans-serif", Typeface.DEFAULT)) } }
            single<app.dispatch.ResolutionCalculator> {
                object : app.dispatch.ResolutionCalculator {
                    override fun closestResolution(target: app.dispatch.Resolutions.Resolution) = target
                    override fun sizeFor(resolution: app.dispatch.Resolutions.Resolution, aspectRatio: com.fenriro.sdk.core.AspectRatio) = android.util.Size(720, 1280)
                    override fun sizeForHeight(requiredHeight: Int, aspectRatio: com.fenriro.sdk.core.AspectRatio) = android.util.Size(720, 1280)
                }
            }
        })
        val clip = File(dir.root, "clip.mp4")
        assertEquals(0, ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=d=1", "-c:a", "aac", clip.path)
            .start().waitFor())
        koin.get<CaptionsFeature>().restoreState(bundleOf(
            "ARG_API_KEY" to "k",
            "ARG_CAPTIONS_UPLOAD_URL" to server.url("/upload").toString(),
            "ARG_CAPTIONS_TRANSCRIBE_URL" to server.url("/transcribe").toString(),
        ))
        server.enqueue(MockResponse().addHeader("x-transcribe-id", "loc1"))
        server.enqueue(MockResponse().setBody("""{"text":"hello there","segments":[
            {"start":0,"end":400,"word":"hello"},{"start":400,"end":1000,"word":"there"}]}"""))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val viewModel = activity.getViewModel<ObjectEffectEditorViewModel>()
        viewModel.attachSurface(SurfaceView(activity).holder, listOf(VideoRecordRange(durationMs = 1000, speed = 1f,
            sourceUri = Uri.fromFile(clip), type = EditorMode.CAMERA, pipApplied = false, containsAudio = true)))

        // The screen in captions mode: the captions are being made as the sheet opens.
        viewModel.restartCaptions(isEnabled = true)
        val sheet = CaptionsBottomSheet().apply { arguments = bundleOf("PEEK_HEIGHT" to 400, "MAX_HEIGHT" to 800) }
        sheet.show(activity.supportFragmentManager, "CaptionsBottomSheet")
        shadowOf(Looper.getMainLooper()).idle()
        val view = sheet.requireView()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.creatingCaptions)!!.visibility)

        // The captions come: the sheet lists them.
        waitFor { viewModel.getEffects().isNotEmpty() && viewModel.currentState.value == CaptionsState.Confirm }
        val previews = view.findViewById<RecyclerView>(R.id.captionsPreviewList)!!
        waitFor { previews.adapter!!.itemCount == 1 }
        assertEquals(View.VISIBLE, previews.visibility)

        // Style, colour, then the fourth colour: the captions take it.
        view.findViewById<View>(R.id.styleButton)!!.performClick()
        view.findViewById<View>(R.id.editorTextColorBtn)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val colours = view.findViewById<RecyclerView>(R.id.captionsTextColorRecyclerView)!!
        assertEquals(View.VISIBLE, colours.visibility)
        colours.measure(0, 0)
        colours.layout(0, 0, 1000, 100)
        colours.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picked = koin.get<EffectCollection>().selectedItems[3] as Int
        val styled = (viewModel.getEffects().single() as ObjectEffect.TextEffect).appearanceParams
        assertEquals(viewModel.resolveCaptionColors(picked, styled.isTextFillBackground),
            styled.foregroundColorRes to styled.backgroundColorRes)

        // Done keeps the style and goes back to the captions.
        view.findViewById<View>(R.id.doneButton)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(CaptionsState.Confirm, viewModel.currentState.value)
        assertEquals(styled, (viewModel.getEffects().single() as ObjectEffect.TextEffect).appearanceParams)

        // Close asks; discarding takes the captions away and closes the sheet.
        view.findViewById<View>(R.id.closeButton)!!.performClick()
        waitFor { sheet.childFragmentManager.findFragmentByTag("EditorAlertDialogFragment") != null }
        FragmentDialogAlertBinding.bind(sheet.childFragmentManager.findFragmentByTag("EditorAlertDialogFragment")!!.requireView())
            .alertPositiveButton.performClick()
        waitFor { activity.supportFragmentManager.findFragmentByTag("CaptionsBottomSheet") == null }
        assertTrue(viewModel.getEffects().isEmpty())
        assertTrue(viewModel.captionsUiSubtitles.value!!.isEmpty())
    }
}
