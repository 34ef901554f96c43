package ly.img.android.pesdk_mobile_ui_sprite_duration.panels

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.misavia.learning.R
import java.time.Duration
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.layer.TextLayerSettings
import ly.img.android.pesdk.closeVideoEditor
import ly.img.android.pesdk.drag
import ly.img.android.pesdk.openVideoEditor
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.QuickOptionItem3
import ly.img.android.pesdk.ui.panels.item.TextOption
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk_mobile_ui_sprite_duration.widgets.TrimSpriteSlider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The sprite duration tool of the video editor, on a text over a clip of 4 s. */
@RunWith(RobolectricTestRunner::class)
class SpriteDurationToolPanelTest {

    /** The selected text's options are open; their duration item opens the tool for the text. */
    private fun openTheDurationTool(activity: Activity) {
        fun lists(view: View): List<ItemAdapter> = (view as? RecyclerView)?.let { listOfNotNull(it.adapter as? ItemAdapter) }
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { lists(group.getChildAt(it)) } }.orEmpty()
        val textOptions = lists(activity.window.decorView).single { list -> list.data.any { it is TextOption } }
        textOptions.performItemClick(textOptions.data.single { it is TextOption && it.id == 13 })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun theToolShowsTheSelectedTextsTimesAndDraggingItsEndShortensThemUntilUndone() {
        val controller = openVideoEditor()
        try {
            val stateHandler = controller.get().getStateHandler()
            val text = stateHandler.createSettingsModel(TextLayerSettings::class.java, "Hi", TextLayerSettings.Style())
            val layers = stateHandler.getStateModel(LayerListSettings::class.java)
            layers.addLayer(text)
            // The selected text's options open; their duration item opens the tool for the text.
            val menu = stateHandler.getStateModel(UiStateMenu::class.java)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            openTheDurationTool(controller.get())
            assertTrue(menu.currentPanel is SpriteDurationToolPanel && menu.currentPanel.isAttached)

            // The slider spans the clip; the text shows over all of it.
            val slider = controller.get().findViewById<TrimSpriteSlider>(R.id.trimSlider)!!
            assertEquals(listOf(0L, 4_000_000_000L), listOf(slider.startTimeInNanoseconds, slider.endTimeInNanoseconds))

            // Its end handle dragged to the middle: the text shows for the first 2 s only.
            drag(slider, slider.positionOfTime(4_000_000_000L) + 12 * slider.uiDensity, slider.positionOfTime(2_000_000_000L))
            assertEquals(0L, text.startTime)
            assertEquals(2_000_000_000.0, text.endTime.toDouble(), 20_000_000.0)

            // The drag is a step of the tool's history: its undo option turns on and takes it back.
            val options = (slider.parent as View).findViewById<HorizontalListView>(R.id.quickOptionList)!!.adapter as ItemAdapter
            val undo = options.data.first { it is QuickOptionItem3 && it.id == SpriteDurationToolPanel.OPTION_UNDO } as QuickOptionItem3
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(undo.enabled)
            options.performItemClick(undo)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(Long.MAX_VALUE, text.endTime)
        } finally {
            closeVideoEditor(controller)
        }
    }

    @Test
    fun itsPlayOptionStaysOnWhenAChangeIsUndoneWhileTheVideoIsStopped() {
        val controller = openVideoEditor()
        try {
            val stateHandler = controller.get().getStateHandler()
            val layers = stateHandler.getStateModel(LayerListSettings::class.java)
            layers.addLayer(stateHandler.createSettingsModel(TextLayerSettings::class.java, "Hi", TextLayerSettings.Style()))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            openTheDurationTool(controller.get())

            val slider = controller.get().findViewById<TrimSpriteSlider>(R.id.trimSlider)!!
            drag(slider, slider.positionOfTime(4_000_000_000L) + 12 * slider.uiDensity, slider.positionOfTime(2_000_000_000L))
            val options = (slider.parent as View).findViewById<HorizontalListView>(R.id.quickOptionList)!!.adapter as ItemAdapter
            fun option(id: Int) = options.data.first { it is QuickOptionItem3 && it.id == id } as QuickOptionItem3
            val video = stateHandler.getStateModel(VideoState::class.java)
            // The video plays on after the drag; play/pause stops it, then the drag is undone.
            assertTrue(video.isPlayingNow)
            options.performItemClick(option(SpriteDurationToolPanel.OPTION_PLAY_PAUSE))
            options.performItemClick(option(SpriteDurationToolPanel.OPTION_UNDO))
            shadowOf(Looper.getMainLooper()).idle()
            // Stopped, play/pause can still be pressed, and plays the video.
            assertTrue(option(SpriteDurationToolPanel.OPTION_PLAY_PAUSE).enabled)
            options.performItemClick(option(SpriteDurationToolPanel.OPTION_PLAY_PAUSE))
            assertTrue(video.isPlayingNow)
        } finally {
            closeVideoEditor(controller)
        }
    }
}
