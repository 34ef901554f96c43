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
import captions2.CaptionsTestEditor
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
        val editor = CaptionsTestEditor(dir.root, server, v2Effects = false)
        val koin = editor.koin
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val viewModel = activity.getViewModel<ObjectEffectEditorViewModel>()
        viewModel.attachSurface(SurfaceView(activity).holder, listOf(editor.range))

        // The screen in captions mode: the sheet is open while the captions are being made (opened
        // first, so that captions made before the check can't pass it by).
        val sheet = CaptionsBottomSheet().apply { arguments = bundleOf("PEEK_HEIGHT" to 400, "MAX_HEIGHT" to 800) }
        sheet.show(activity.supportFragmentManager, "CaptionsBottomSheet")
        shadowOf(Looper.getMainLooper()).idle()
        viewModel.restartCaptions(isEnabled = true)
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

    /**
     * Outside captions mode (the object editor that the V1 text button opens, which stays open when
     * the sheet closes), the confirming done only closes the sheet: the draft is left to the object
     * editor's done, or to its cancel, which drops what changed.
     */
    @Test
    fun outsideCaptionsModeTheConfirmingDoneOnlyClosesTheSheetAndLeavesTheDraftToTheObjectEditor() {
        val editor = CaptionsTestEditor(dir.root, server, v2Effects = false)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val viewModel = activity.getViewModel<ObjectEffectEditorViewModel>()
        viewModel.attachSurface(SurfaceView(activity).holder, listOf(editor.range))
        val sheet = CaptionsBottomSheet().apply { arguments = bundleOf("PEEK_HEIGHT" to 400, "MAX_HEIGHT" to 800) }
        sheet.show(activity.supportFragmentManager, "CaptionsBottomSheet")
        viewModel.restartCaptions(isEnabled = true)
        waitFor { viewModel.getEffects().isNotEmpty() && viewModel.currentState.value == CaptionsState.Confirm }

        sheet.requireView().findViewById<View>(R.id.doneButton)!!.performClick()
        waitFor { activity.supportFragmentManager.findFragmentByTag("CaptionsBottomSheet") == null }
        assertEquals(1, viewModel.getEffects().size)
        assertEquals(emptyList<Any>(), editor.koin.get<com.fenriro.sdk.veui.data.session.EditorSession>().getEditorEffects().objects)
    }
}
