package ly.img.android.pesdk.ui.panels

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.misavia.learning.R
import editor.Feature
import java.time.Duration
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.closeVideoEditor
import ly.img.android.pesdk.drag
import ly.img.android.pesdk.openVideoEditor
import ly.img.android.pesdk.backend.model.state.TrimSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.ui.activity.VideoEditorActivity
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.ToolItem
import ly.img.android.pesdk.ui.widgets.ToolContainer
import ly.img.android.pesdk.ui.widgets.TrimSlider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The video editor's trim tool, on a clip of 4 s, with the trim tool in its main menu. */
@RunWith(RobolectricTestRunner::class)
class VideoTrimToolPanelTest {
    private lateinit var controller: ActivityController<VideoEditorActivity>

    /** The video editor with the trim tool in its menu, as a licensed host's configuration offers it. */
    private fun openWithTrimTool(): VideoEditorActivity {
        controller = openVideoEditor { settings ->
            settings.getSettingsModel(UiConfigMainMenu::class.java).toolList.add(ToolItem(
                R.string.vesdk_video_trim_title_name, "imgly_tool_trim", ImageSource.create(R.drawable.imgly_icon_tool_trim)))
        }
        return controller.get()
    }

    /**
     * The trim panel shown in the editor's tool container, as the menu shows it once the licence
     * grants trimming.
     */
    private fun hostTrimPanel(activity: VideoEditorActivity): VideoTrimToolPanel {
        val container = activity.findViewById<ViewGroup>(R.id.rootView)!!.children.first { it is ToolContainer } as ViewGroup
        val panel = VideoTrimToolPanel(activity.getStateHandler())
        panel.attach(container)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return panel
    }

    @After
    fun closeEditor() {
        if (::controller.isInitialized) {
            closeVideoEditor(controller)
        }
    }

    @Test
    fun theTrimToolShowsTheClipOnItsSliderAndDraggingTheEndAsksTheTrimSettingsButWithoutALicenceTheExportKeepsAll() {
        val activity = openWithTrimTool()
        val stateHandler = activity.getStateHandler()
        // The menu offers the trim tool, but without a licence for trimming it stays at the menu.
        val tools = activity.findViewById<RecyclerView>(R.id.optionList)!!.adapter as ItemAdapter
        tools.performItemClick(tools.data[0])
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(stateHandler.hasFeature(Feature.TRIM))
        assertTrue(stateHandler.getStateModel(UiStateMenu::class.java).currentPanel is MenuToolPanel)

        // Behind the licence check, the panel shows the slider and the play toggle.
        assertTrue(hostTrimPanel(activity).isAttached)
        val videoState = stateHandler.getStateModel(VideoState::class.java)
        val playing = videoState.isPlaying
        activity.findViewById<View>(R.id.playPauseToggle)!!.performClick()
        assertEquals(!playing, videoState.isPlaying)
        val slider = activity.findViewById<TrimSlider>(R.id.trimSlider)!!
        assertTrue(slider.width > 0)
        // The slider spans the whole clip, untrimmed.
        assertEquals(4_000_000_000L, slider.videoDurationInNanoseconds)
        assertEquals(listOf(0L, 4_000_000_000L), listOf(slider.startTimeInNanoseconds, slider.endTimeInNanoseconds))
        assertTrue(slider.hasDefaultValues)

        // The end handle is dragged to the middle of the clip. The preview is sought to the end
        // that the settings hold, and without a licence for trimming they keep the whole clip,
        // which is what the export reads.
        val endHandleX = slider.positionOfTime(slider.endTimeInNanoseconds) + 12 * slider.uiDensity
        drag(slider, endHandleX, slider.positionOfTime(2_000_000_000L))
        val trimSettings = stateHandler.getStateModel(TrimSettings::class.java)
        assertEquals(-1L, trimSettings.endTimeValue)
        assertEquals(listOf(0L, 4_000_000_000L), listOf(trimSettings.clampedStartTime, trimSettings.validStartTime))
        assertEquals(4_000_000_000L + slider.singleFrameDuration - 1, videoState.seekTimeInNano)
        assertFalse(videoState.isSeeking)
    }

    @Test
    fun theSliderMapsPositionsToTheClipsTimesAndWritesTimesAsMinutesSecondsAndTenths() {
        val activity = openWithTrimTool()
        hostTrimPanel(activity)
        val slider = activity.findViewById<TrimSlider>(R.id.trimSlider)!!
        // The clip spans the padded width: its start at the left padding, its end at the right.
        assertEquals(slider.paddingLeft.toFloat(), slider.positionOfTime(0L), 0.01f)
        assertEquals((slider.width - slider.paddingRight).toFloat(), slider.positionOfTime(4_000_000_000L), 0.01f)
        assertEquals(1_000_000_000L.toDouble(), slider.timeAtPosition(true, slider.positionOfTime(1_000_000_000L)).toDouble(), 1e6)
        // A touch left of the clip reads as its start.
        assertEquals(0L, slider.timeAtPosition(true, 0f))
        assertEquals("1:15.3", slider.formatTime(75_350_000_000L))
    }
}
