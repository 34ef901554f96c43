package com.fenriro.sdk.veui.ui.editor.v2

import android.graphics.Typeface
import android.net.Uri
import android.os.Looper
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.ExternalEventDispatcher
import app.background.EditorMode
import app.captions2.CaptionsViewModel
import app.captions2.TimelineManager
import app.editor.EditorAREffectHandler
import app.editor2.EditorEffects
import app.effects6.EffectsProvider
import app.effects6.TimelineBaseViewModelTest.Companion.fake
import app.subtitle.TextOnVideoTypeface
import app.video.resolution.VideoRecordRange
import captions2.CaptionsFeature
import com.fenriro.sdk.veui.domain.EffectsManager
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.misavia.learning.R
import editor.EditorInitializer
import java.io.File
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import status.CaptionsStatus

/**
 * The V2 editor's captions sheet, hosted directly behind the licence check (Koin started through
 * EditorInitializer): it makes captions for the V2 timeline's clip against a captions API on this
 * machine, lists them, lets one be edited and applies them.
 */
@RunWith(RobolectricTestRunner::class)
class VideoCaptionsV2BottomSheetTest {
    @get:Rule
    val dir = TemporaryFolder()

    private val server = MockWebServer()

    /** The editor screen's part: the sheet's parent fragment takes its callbacks. */
    class Host : Fragment(), VideoCaptionsV2BottomSheet.CaptionsBottomSheetCallback {
        val calls = ArrayList<String>()
        override fun onBottomSheetClosed() { calls += "closed" }
        override fun onCaptionsApplied() { calls += "applied" }
    }

    @After
    fun stop() {
        server.shutdown()
        stopKoin()
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theSheetMakesListsEditsAndAppliesTheTimelinesCaptions() {
        val app = RuntimeEnvironment.getApplication()
        app.applicationInfo.nativeLibraryDir = File("stubs/ffmpeg").absolutePath
        val koin = startKoin(EditorInitializer(app)).koin
        // The device's system fonts, the preview's size (the licence's resolution cap) and the
        // editor's effects over stand-in AR effects, as CaptionsViewModelTest binds them.
        val arEffects = EditorAREffectHandler(
            app,
            fake { name, _ -> if (name == "getEffectsLiveData") MutableLiveData<Any>() else null },
            fake(), fake(), fake(), ExternalEventDispatcher(fake())
        )
        loadKoinModules(module {
            single<EffectsProvider> { EffectsProvider { listOf(TextOnVideoTypeface("sans-serif", Typeface.DEFAULT)) } }
            single<app.dispatch.ResolutionCalculator> {
                object : app.dispatch.ResolutionCalculator {
                    override fun closestResolution(target: app.dispatch.Resolutions.Resolution) = target
                    override fun sizeFor(resolution: app.dispatch.Resolutions.Resolution, aspectRatio: com.fenriro.sdk.core.AspectRatio) = android.util.Size(720, 1280)
                    override fun sizeForHeight(requiredHeight: Int, aspectRatio: com.fenriro.sdk.core.AspectRatio) = android.util.Size(720, 1280)
                }
            }
            single { EffectsManager(app, EditorEffects(), arEffects, get(), get(), get(), get(), get()) }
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
        val timeline = koin.get<TimelineManager>()
        timeline.playlist.prepare(0L, arrayListOf(VideoRecordRange(durationMs = 1000, speed = 1f,
            sourceUri = Uri.fromFile(clip), type = EditorMode.CAMERA, pipApplied = false, containsAudio = true)), emptyList())

        // The V2 editor opens the sheet under its screen.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
        val host = Host()
        activity.supportFragmentManager.beginTransaction().add(host, "editor").commitNow()
        val sheet = VideoCaptionsV2BottomSheet().apply { arguments = bundleOf("PEEK_HEIGHT" to 600, "MAX_HEIGHT" to 1200) }
        sheet.show(host.childFragmentManager, "CaptionsV2")
        val viewModel = activity.getViewModel<CaptionsViewModel>()
        idleUntil { viewModel.status.value != null }

        // The captions are made for the clip and listed.
        assertEquals(CaptionsStatus.ADDED, viewModel.status.value)
        assertEquals(1, sheet.binding.previewList.adapter!!.itemCount)

        // Edit: the caption's text changes on the editing sheet and is saved.
        sheet.binding.editButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val editing = activity.supportFragmentManager.findFragmentByTag("CaptionsV2BottomSheet") as CaptionsEditingBottomSheet
        val list = editing.requireView().findViewById<RecyclerView>(R.id.listOfCaptions)!!
        list.measure(0, 0)
        list.layout(0, 0, 720, 1280)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<EditText>(R.id.captionsSegment)!!.setText("hi there")
        editing.requireView().findViewById<android.view.View>(R.id.saveChanges)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(activity.supportFragmentManager.findFragmentByTag("CaptionsV2BottomSheet"))
        assertEquals(listOf("hi there"), viewModel.captionItems.value!!.map { it.data.text })
        val caption = timeline.effectsManager.buildEffectList(withoutButtons = true).single() as ObjectEffect.TextEffect
        assertEquals("hi there", caption.appearanceParams.text)

        // Done: the captions stay on the timeline and the editor learns they were applied.
        sheet.binding.doneButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("applied", "closed"), host.calls)
        assertNull(host.childFragmentManager.findFragmentByTag("CaptionsV2"))
        assertEquals(1, timeline.effectsManager.buildEffectList(withoutButtons = true).size)
    }
}
