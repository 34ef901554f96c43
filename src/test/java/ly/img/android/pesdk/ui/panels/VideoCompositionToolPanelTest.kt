package ly.img.android.pesdk.ui.panels

import android.app.Activity
import android.content.Intent
import android.media.MediaFormat
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.ViewGroup
import app.state.events.SettingsList
import core.AppContext
import editor.EditorType
import editor.Feature
import java.io.File
import java.time.Duration
import ly.img.android.pesdk.backend.decoder.VideoSource
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.VideoCompositionSettings
import ly.img.android.pesdk.backend.model.state.VideoState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.activity.VideoEditorActivity
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import androidx.recyclerview.widget.RecyclerView
import com.misavia.learning.R
import ly.img.android.pesdk.ui.model.state.UiConfigComposition
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.BaseOption
import ly.img.android.pesdk.ui.panels.item.ToolItem
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import tools.ToolType
import ly.img.android.pesdk.ui.panels.item.VideoClipItem
import ly.img.android.pesdk.ui.widgets.VideoComposerView
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.sdk.config.ConfigLoader
import media.VideoPart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import kotlin.concurrent.withLock
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource

/**
 * The video editor's composition: its clip list and the video library that adds to it. The
 * composition and library tools need a licence for their features; the licence refuses them, so
 * their panels are hosted as the tool stack hosts a licensed one.
 */
@RunWith(RobolectricTestRunner::class)
class VideoCompositionToolPanelTest {

    private val app = RuntimeEnvironment.getApplication()

    /** A 1 s clip of 64x48 that Robolectric's extractor knows as a video. */
    private fun clip(name: String): Uri {
        val file = File(app.cacheDir, "$name.mp4")
        assertEquals(0, ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
            "testsrc=size=64x48:rate=10:duration=1", file.path).start().waitFor())
        val uri = Uri.fromFile(file)
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(app, uri), MediaFormat.createVideoFormat("video/avc", 64, 48)
            .apply { setLong(MediaFormat.KEY_DURATION, 1_000_000L) }, ByteArray(0))
        return uri
    }

    private fun openVideoEditor(configuration: Map<String, Any?> = emptyMap(), source: Uri = clip("loaded")): VideoEditorActivity {
        AppContext.context = app
        val settings = SettingsList(EditorType.VESDK)
        ConfigLoader.readConfiguration(configuration).applyOn(settings)
        // Under the refusing licence the configuration would drop the tool, so the host lists it.
        settings.getSettingsModel(UiConfigMainMenu::class.java).toolList.add(ToolItem(R.string.vesdk_video_composition_title_name,
            "imgly_tool_composition", ImageSource.create(R.drawable.imgly_icon_tool_video_composition)))
        settings.getSettingsModel(LoadSettings::class.java).source = source
        val intent = Intent(app, VideoEditorActivity::class.java)
            .putExtra("SETTINGS_LIST", Bundle().apply { putParcelable("BUNDLE", settings) })
        return Robolectric.buildActivity(VideoEditorActivity::class.java, intent).setup().visible()
            .also { controller = it }.get()
    }

    private var controller: ActivityController<VideoEditorActivity>? = null

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
    }

    /**
     * Closes the editor and lets the worker end what it left there: thumbnails load on the worker
     * and wait for the main thread, which the next test's would otherwise never run.
     */
    @After
    fun closeEditor() {
        controller?.pause()?.stop()?.destroy()
        val done = java.util.concurrent.atomic.AtomicBoolean()
        ThreadUtils.worker.addTask(object : ThreadUtils.WorkerTask("drain") {
            override fun run() = done.set(true)
        })
        idleUntil { done.get() }
    }

    /** Puts the panel on the tool stack and shows it, as the stack does with a licensed tool. */
    private fun host(stateHandler: StateHandler, toolId: String, panel: AbstractToolPanel) {
        val menu = stateHandler[UiStateMenu::class]
        menu.toolStack.add(UiStateMenu.ToolEntry(ToolType.forId(toolId)!!, panel))
        menu.dispatchEvent(UiStateMenu.ACTION_TOOL_STACK_CHANGED, false)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    @Test
    fun theCompositionToolListsTheClipsAndItsTrimToolRemovesOne() {
        val activity = openVideoEditor(mapOf("composition" to mapOf("clipTrim" to mapOf("canvasActions" to listOf("delete")))))
        shadowOf(Looper.getMainLooper()).idle()
        val stateHandler = activity.getStateHandler()
        val menu = stateHandler[UiStateMenu::class]
        val composition = stateHandler[VideoCompositionSettings::class]
        val videoState = stateHandler[VideoState::class]

        // Under the refusing licence the menu's composition tool stays closed.
        val tools = activity.findViewById<RecyclerView>(R.id.optionList)!!.adapter as ItemAdapter
        tools.performItemClick(tools.data.single { (it as ToolItem).id == "imgly_tool_composition" })
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(stateHandler.hasFeature(Feature.COMPOSITION))
        assertTrue(menu.currentPanel is MenuToolPanel)

        // Behind that check the tool shows the composition's clips and the add item.
        val (a, b, c) = listOf("a", "b", "c").map { VideoPart(clip(it)) }
        listOf(a, b, c).forEach(composition::addSource)
        host(stateHandler, "imgly_tool_composition", VideoCompositionToolPanel(stateHandler))
        val composer = activity.findViewById<VideoComposerView>(R.id.videoComposer)!!
        val clips = composer.adapter as ItemAdapter
        assertEquals(4, clips.itemCount)

        // A click on a clip selects it for its trim tool, whose delete option removes it; the clips
        // after it move up and the trim tool closes.
        clips.performItemClick(clips.data[1])
        assertEquals(b, videoState.video)
        val trim = VideoCompositionTrimToolPanel(stateHandler)
        host(stateHandler, "imgly_tool_composition_trim", trim)
        // The trim tool's view is the tool container's last.
        val container = composer.parent.parent as ViewGroup
        val options = container.getChildAt(container.childCount - 1)
            .findViewById<HorizontalListView>(R.id.quickOptionList)!!.adapter as ItemAdapter
        options.performItemClick(options.data.single { it is BaseOption && it.id == 3 })
        idleUntil { menu.currentPanel !== trim }
        assertEquals(listOf(a, c), composition.videoList)
        assertEquals(listOf(0L, 1_000_000_000L), composition.videoList.map { it.presentationStartInNanoseconds })
        assertEquals(null, videoState.video)
        assertTrue(menu.currentPanel is VideoCompositionToolPanel)
    }

    @Test
    fun anEmptyCompositionWithNoVideoLoadedCannotBeLeftAndTheEditorCloses() {
        // The editor starts on an empty composition of 64x48, not on a video.
        val activity = openVideoEditor(source = Uri.parse("vesdk://composition?width=64&height=48&fps=30"))
        shadowOf(Looper.getMainLooper()).idle()
        val stateHandler = activity.getStateHandler()
        stateHandler[LoadState::class].fetchSourceInfo()
        val composition = stateHandler[VideoCompositionSettings::class]
        val panel = VideoCompositionToolPanel(stateHandler)
        host(stateHandler, "imgly_tool_composition", panel)
        assertFalse(panel.canDetach())
        composition.addSource(VideoPart(clip("a")))
        assertTrue(panel.canDetach())

        // Left empty again, accepting the tool is refused and the editor closes.
        composition.lock.writeLock().withLock { composition.videoList.clear() }
        stateHandler[UiStateMenu::class].popTool(false)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(stateHandler[UiStateMenu::class].currentPanel === panel)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theClipListAddsTheGalleryPicksAndMovesAPart() {
        val activity = openVideoEditor()
        val stateHandler = activity.getStateHandler()
        val composition = stateHandler[VideoCompositionSettings::class]
        val composer = VideoComposerView(activity)
        activity.addContentView(composer, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200))
        shadowOf(Looper.getMainLooper()).idle()
        val list = { composer.adapter as ItemAdapter }
        // An empty composition shows only the add item.
        assertEquals(1, list().itemCount)

        // Without a licence for the video library, the add item asks the gallery for videos; the
        // two picks come back and are added in their order.
        list().performItemClick(list().data[0])
        shadowOf(Looper.getMainLooper()).idle()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, request.intent.action)
        assertEquals("video/*", request.intent.type)
        val (first, second) = listOf(clip("first"), clip("second"))
        val picks = Intent().apply {
            clipData = android.content.ClipData.newRawUri("", first).apply { addItem(android.content.ClipData.Item(second)) }
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, picks)
        idleUntil { composition.videoList.size == 2 }
        assertEquals(listOf(first, second).map(VideoSource::create), composition.videoList.map { it.videoSource })
        assertEquals(listOf(0L, 1_000_000_000L), composition.videoList.map { it.presentationStartInNanoseconds })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, list().itemCount)

        // A part dropped on the next one's place moves there in the composition.
        val (a, b) = composition.videoList.toList()
        val callback = composer.TouchCallback()
        val holders = (0..1).map { composer.findViewHolderForAdapterPosition(it)!! }
        assertTrue(callback.onMove(composer, holders[0], holders[1]))
        callback.clearView(composer, holders[0])
        assertEquals(listOf(b, a), composition.videoList)
    }

    @Test
    fun withoutTheAddItemTheLastClipMovesToo() {
        val activity = openVideoEditor()
        val stateHandler = activity.getStateHandler()
        stateHandler[UiConfigComposition::class].addVideoButtonEnabled = false
        val composition = stateHandler[VideoCompositionSettings::class]
        val (a, b) = listOf("a", "b").map { VideoPart(clip(it)) }
        listOf(a, b).forEach(composition::addSource)
        val composer = VideoComposerView(activity)
        activity.addContentView(composer, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, (composer.adapter as ItemAdapter).itemCount)

        // The last clip, dropped on the first one's place, moves there.
        val callback = composer.TouchCallback()
        val holders = (0..1).map { composer.findViewHolderForAdapterPosition(it)!! }
        assertTrue(callback.onMove(composer, holders[1], holders[0]))
        callback.clearView(composer, holders[1])
        assertEquals(listOf(b, a), composition.videoList)
    }

    @Test
    fun aClipChosenInTheLibraryJoinsTheCompositionAndTheLibraryCloses() {
        val clipUri = clip("library")
        val activity = openVideoEditor(mapOf("composition" to mapOf("categories" to listOf(mapOf(
            "identifier" to "mine", "name" to "Mine",
            "items" to listOf(mapOf("identifier" to "my_clip", "videoURI" to clipUri.toString())))))))
        val stateHandler = activity.getStateHandler()
        val menu = stateHandler[UiStateMenu::class]
        // The clip list would open the library, were it licensed.
        assertFalse(stateHandler.hasFeature(Feature.VIDEO_LIBRARY))
        val panel = VideoLibraryToolPanel(stateHandler)
        host(stateHandler, "imgly_tool_video_library", panel)

        // It opens on the first category and lists its clip; a click adds the clip and accepts.
        val clipItem = panel.videoListAdapter.data.single() as VideoClipItem
        panel.videoListAdapter.performItemClick(clipItem)
        idleUntil { menu.currentPanel !== panel }
        assertEquals(listOf(VideoSource.create(clipUri)), stateHandler[VideoCompositionSettings::class].videoList.map(VideoPart::videoSource))
        assertEquals(0, stateHandler[ly.img.android.pesdk.ui.model.state.UiStateVideoLibrary::class].selectedCategoryItemPosition)
    }
}
