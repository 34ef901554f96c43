package ly.img.android.pesdk.ui.activity

import android.content.Intent
import android.media.MediaFormat
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.state.events.SettingsList
import com.misavia.learning.R
import core.AppContext
import editor.EditorType
import java.io.File
import java.time.Duration
import ly.img.android.pesdk.awaitSourceInfo
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.ProgressState
import ly.img.android.pesdk.backend.operator.rox.saver.RoxSaverPNG
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.MenuToolPanel
import ly.img.android.pesdk.ui.panels.item.ToolItem
import ly.img.android.sdk.config.ConfigLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import permission.PermissionRequest

/**
 * The video editor's screen, started as Android starts a declared activity: an intent that
 * carries the settings list, as the photo editor's is.
 */
@RunWith(RobolectricTestRunner::class)
class VideoEditorActivityTest {

    @Test
    fun itOpensOnTheVideoWithItsToolMenuAndAcceptStartsAnExportThatWaitsForFramesNothingDecodes() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.context = app
        // A 64x48 clip of 1 s; Robolectric's extractor reads no file, so its track is named to it.
        val clip = File(app.cacheDir, "clip.mp4")
        assertEquals(0, ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
            "testsrc=size=64x48:rate=10:duration=1", clip.path).start().waitFor())
        val uri = Uri.fromFile(clip)
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(app, uri), MediaFormat.createVideoFormat("video/avc", 64, 48)
            .apply { setLong(MediaFormat.KEY_DURATION, 1_000_000L) }, ByteArray(0))

        // A configuration that always exports. Under the refusing licence it would drop any tool it
        // listed, so the host offers the tools as a licensed host's list would.
        val settings = SettingsList(EditorType.VESDK)
        ConfigLoader.readConfiguration(mapOf("export" to mapOf("force" to true))).applyOn(settings)
        settings.getSettingsModel(LoadSettings::class.java).source = uri
        settings.getSettingsModel(UiConfigMainMenu::class.java).toolList.addAll(listOf(
            ToolItem(R.string.pesdk_adjustments_title_name, "imgly_tool_adjustment", ImageSource.create(R.drawable.imgly_icon_tool_adjust)),
            ToolItem(R.string.pesdk_filter_title_name, "imgly_tool_filter", ImageSource.create(R.drawable.imgly_icon_tool_filters))))
        val intent = Intent(app, VideoEditorActivity::class.java)
            .putExtra("SETTINGS_LIST", Bundle().apply { putParcelable("BUNDLE", settings) })
        val controller = Robolectric.buildActivity(VideoEditorActivity::class.java, intent).setup().visible()
        val activity = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        val stateHandler = activity.getStateHandler()
        val loadState = stateHandler.getStateModel(LoadState::class.java)
        awaitSourceInfo()

        // The editor is the video editor, on the clip at its size, with its main menu's tools.
        assertEquals(EditorType.VESDK, stateHandler.editorType)
        assertEquals(LoadState.SourceState.VESDK_VIDEO, loadState.sourceState)
        assertEquals(VideoSource.create(uri), loadState.videoSource)
        val imageRect = stateHandler.getStateModel(EditorShowState::class.java).getImageRect()
        assertEquals(listOf(64, 48), listOf(imageRect.width(), imageRect.height()))
        val menu = stateHandler.getStateModel(UiStateMenu::class.java)
        assertTrue(menu.currentPanel is MenuToolPanel && menu.currentPanel.isAttached)
        val tools = activity.findViewById<RecyclerView>(R.id.optionList)!!.adapter as ItemAdapter
        assertEquals(listOf("imgly_tool_adjustment", "imgly_tool_filter"), tools.data.map { (it as ToolItem).id })

        // Accept at the main menu starts the export into a temporary MP4. The video saver (a
        // stand-in for the device's encoder) refuses to be made, so the save operation falls back
        // to the PNG saver, which waits for frames: the load leaves a video source not ready, and
        // nothing decodes the video's frames.
        shadowOf(app).grantPermissions(*PermissionRequest.REQUIRED_PERMISSIONS)
        activity.findViewById<View>(R.id.imglyTitleBarAccept)!!.performClick()
        val saveState = stateHandler.getStateModel(EditorSaveState::class.java)
        val deadline = System.currentTimeMillis() + 30_000
        while (saveState.exportOptions == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
        assertTrue(saveState.exportOptions is RoxSaverPNG)
        assertTrue(stateHandler.getStateModel(ProgressState::class.java).inProgress.get())
        val output = File(saveState.outputUri!!.path!!)
        assertTrue(output.name.endsWith(".mp4"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(0L, output.length())
        assertFalse(activity.isFinishing)

        // The export can't end, and the GL thread is shared by the tests: the export is let go and
        // the editor closed, so that its preview draws no more.
        saveState.isInitialized = false
        activity.finish()
        controller.pause().stop().destroy()
        output.delete()
    }
}
