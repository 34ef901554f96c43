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
import captions2.CaptionsTestEditor
import com.fenriro.sdk.veui.data.session.EditorSession
import com.fenriro.sdk.veui.data.session.SerializableObjectEffect
import com.fenriro.sdk.veui.domain.EffectsManager
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.misavia.learning.R
import editor.EditorInitializer
import java.io.File
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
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

    /** The V2 editor's screen with the captions sheet opened under it, once the captions are made. */
    private fun openSheet(): SheetOnScreen {
        val editor = CaptionsTestEditor(dir.root, server, v2Effects = true)
        val timeline = editor.koin.get<TimelineManager>()
        timeline.playlist.prepare(0L, arrayListOf(editor.range), emptyList())
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
        val host = Host()
        activity.supportFragmentManager.beginTransaction().add(host, "editor").commitNow()
        val sheet = VideoCaptionsV2BottomSheet().apply { arguments = bundleOf("PEEK_HEIGHT" to 600, "MAX_HEIGHT" to 1200) }
        sheet.show(host.childFragmentManager, "CaptionsV2")
        val viewModel = activity.getViewModel<CaptionsViewModel>()
        editor.idleUntil { viewModel.status.value != null }
        return SheetOnScreen(editor, timeline, activity, host, sheet, viewModel)
    }

    private data class SheetOnScreen(val editor: CaptionsTestEditor, val timeline: TimelineManager, val activity: FragmentActivity, val host: Host,
        val sheet: VideoCaptionsV2BottomSheet, val viewModel: CaptionsViewModel)

    @Test
    fun theSheetMakesListsEditsAndAppliesTheTimelinesCaptions() {
        val (editor, timeline, activity, host, sheet, viewModel) = openSheet()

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

    @Test
    fun doneOnTheLanguageListMakesTheCaptionsAnewAndAPickedColourRestylesThem() {
        val (editor, timeline, activity, host, sheet, viewModel) = openSheet()
        assertEquals(CaptionsStatus.ADDED, viewModel.status.value)
        val captions = { timeline.effectsManager.buildEffectList(withoutButtons = true) }

        // The upload named the checked language.
        assertEquals("en", server.takeRequest().getHeader("Content-Language"))
        server.takeRequest()

        // The language list, Done: the captions are made again in the checked language; its
        // upload is kept, so only the transcription is asked again.
        sheet.binding.languageText.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        editor.answerTranscription()
        sheet.binding.doneButton.performClick()
        editor.idleUntil { server.requestCount == 3 && captions().isNotEmpty() }
        assertEquals(3, server.requestCount)
        assertEquals(true, server.takeRequest().path!!.startsWith("/transcribe"))
        assertEquals(1, captions().size)

        // Style, colour, the fourth colour: the caption is drawn anew in it.
        sheet.binding.styleButton.performClick()
        sheet.binding.textActionsView.findViewById<android.view.View>(R.id.editorTextColorBtn)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val colours = sheet.binding.textColorList
        colours.measure(0, 0)
        colours.layout(0, 0, 1000, 100)
        colours.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val styled = (captions().single() as ObjectEffect.TextEffect).appearanceParams
        val picked = sheet.colorAdapter.currentList[3]
        assertEquals(viewModel.effectEditor.resolveDimensions(picked, styled.isTextFillBackground).first, styled.foregroundColorRes)
    }

    @Test
    fun aPickedTypefaceRedrawsTheCaptionForThePreviewAndTheSession() {
        val (editor, timeline, activity, host, sheet, viewModel) = openSheet()
        assertEquals(CaptionsStatus.ADDED, viewModel.status.value)
        val caption = { timeline.effectsManager.buildEffectList(withoutButtons = true).single() as ObjectEffect.TextEffect }
        val before = caption()
        assertEquals("sans-serif", before.appearanceParams.textFontName)

        // Style, typeface, the second typeface: the caption is drawn anew in it; the timeline
        // (which the preview plays) and the saved session (which the export reads) hold it.
        sheet.binding.styleButton.performClick()
        sheet.binding.textActionsView.findViewById<android.view.View>(R.id.editorTextTypefaceBtn)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val fonts = sheet.binding.typefaceList
        fonts.measure(0, 0)
        fonts.layout(0, 0, 1000, 300)
        fonts.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("serif", sheet.buildCaptionStyle().typefaceName)
        val styled = caption()
        assertEquals("serif", styled.appearanceParams.textFontName)
        assertEquals(1, styled.appearanceParams.typefaceIndex)
        assertNotSame(before.bitmap, styled.bitmap)
        val saved = editor.koin.get<EditorSession>().getEditorEffects().objects.single() as SerializableObjectEffect.SerializableTextEffect
        assertEquals("serif", saved.appearanceParams.textFontName)
    }
}
