package ly.img.android.pesdk.ui.panels

import android.content.Intent
import android.media.MediaFormat
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.state.events.SettingsList
import com.misavia.learning.R
import core.AppContext
import customaudio.AudioPanelFragment
import editor.EditorType
import editor.Feature
import java.io.File
import java.time.Duration
import ly.img.android.pesdk.awaitSourceInfo
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.config.AudioTrackAsset
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.AudioOverlaySettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.activity.VideoEditorActivity
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigAudio
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.model.state.UiStateAudio
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.item.AudioCategoryItem
import ly.img.android.pesdk.ui.panels.item.AudioTrackItem
import ly.img.android.pesdk.ui.panels.item.CustomAudioItem
import ly.img.android.pesdk.ui.panels.item.ToolItem
import ly.img.android.pesdk.ui.widgets.ToolContainer
import ly.img.android.pesdk.utils.PlayableAudioSource
import ly.img.android.sdk.config.ConfigLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import tools.ToolType

@RunWith(RobolectricTestRunner::class)
class AudioGalleryToolPanelTest {

    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** The video editor on a clip, with the configuration's audio category and the menu's audio tool. */
    private fun openVideoEditor(song: Uri, customItem: CustomAudioItem? = null): ActivityController<VideoEditorActivity> {
        val app = RuntimeEnvironment.getApplication()
        AppContext.context = app
        val clip = File(app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(0)) }
        val uri = Uri.fromFile(clip)
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(app, uri), MediaFormat.createVideoFormat("video/avc", 64, 48)
            .apply { setLong(MediaFormat.KEY_DURATION, 1_000_000L) }, ByteArray(0))

        // The configuration's audio categories become the gallery's; the host lists the audio tool.
        val settings = SettingsList(EditorType.VESDK)
        ConfigLoader.readConfiguration(mapOf("audio" to mapOf("categories" to listOf(mapOf(
            "identifier" to "music", "name" to "Music",
            "items" to listOf(mapOf("identifier" to "song", "audioURI" to song.toString(), "title" to "Song", "artist" to "Band"))
        ))))).applyOn(settings)
        if (customItem != null) {
            val audioConfig = settings.getSettingsModel(UiConfigAudio::class.java)
            audioConfig.setAudioTrackLists(*(audioConfig.audioTrackListsValue + customItem).toTypedArray())
        }
        settings.getSettingsModel(LoadSettings::class.java).source = uri
        settings.getSettingsModel(UiConfigMainMenu::class.java).toolList.add(ToolItem(
            R.string.vesdk_audio_composition_title_name, "imgly_tool_audio_overlay_options", ImageSource.create(R.drawable.imgly_icon_tool_audio)))
        val intent = Intent(app, VideoEditorActivity::class.java)
            .putExtra("SETTINGS_LIST", Bundle().apply { putParcelable("BUNDLE", settings) })
        val controller = Robolectric.buildActivity(VideoEditorActivity::class.java, intent).setup().visible()
        idle()
        awaitSourceInfo()
        return controller
    }

    /** The audio tool's panel on the tool stack, as the menu puts it there after a good licence. */
    private fun showAudioPanel(stateHandler: StateHandler): AudioGalleryToolPanel {
        val menu = stateHandler.getStateModel(UiStateMenu::class.java)
        val tool = ToolType.forId("imgly_tool_audio_overlay_options")!!
        menu.toolStack.add(UiStateMenu.ToolEntry(tool, tool.panelClass.getConstructor(StateHandler::class.java).newInstance(stateHandler)))
        menu.dispatchEvent(UiStateMenu.ACTION_TOOL_STACK_CHANGED, false)
        idle(1)
        return menu.currentPanel as AudioGalleryToolPanel
    }

    @Test
    fun theVideoEditorsAudioToolListsTheConfiguredTracksAndPlaysTheChosenOneWhichTheRefusingLicenceKeepsOffTheVideo() {
        val song = Uri.fromFile(File(RuntimeEnvironment.getApplication().cacheDir, "song.m4a"))
        val controller = openVideoEditor(song)
        val activity = controller.get()
        val stateHandler = activity.getStateHandler()
        val menu = stateHandler.getStateModel(UiStateMenu::class.java)

        // The menu's audio tool: the refusing licence turns its panel away, and the menu stays.
        val tools = activity.findViewById<RecyclerView>(R.id.optionList)!!.adapter as ItemAdapter
        tools.performItemClick(tools.data[0])
        idle()
        assertFalse(stateHandler.hasFeature(Feature.AUDIO))
        assertTrue(menu.currentPanel is MenuToolPanel)
        assertTrue(ShadowLog.getLogsForTag("IMGLY").any { it.msg == "Your license do not cover this feature" })

        // Behind the licence: the tool's panel on the stack, shown by the tool container.
        val panel = showAudioPanel(stateHandler)
        assertTrue(panel.isAttached)
        val root = activity.findViewById<ViewGroup>(R.id.rootView)!!
        assertTrue((0 until root.childCount).any { root.getChildAt(it) is ToolContainer && (root.getChildAt(it) as ViewGroup).childCount == 2 })

        // The category lists its track, shown with its title and artist; a click on the row chooses it.
        val category = panel.categoryListAdapter.data[0] as AudioCategoryItem
        assertEquals("music", category.identifier)
        panel.categoryListAdapter.performItemClick(category)
        idle(1)
        assertEquals(listOf("song"), panel.audioListAdapter.data.map { (it as AudioTrackItem).identifier })
        val songList = activity.findViewById<RecyclerView>(R.id.songList)!!
        val row = songList.getChildAt(0)
        assertEquals("Song", row.findViewById<android.widget.TextView>(R.id.label)!!.text.toString())
        assertEquals("Band", row.findViewById<android.widget.TextView>(R.id.artist)!!.text.toString())
        row.findViewById<View>(R.id.contentHolder)!!.performClick()
        idle()
        val uiStateAudio = stateHandler.getStateModel(UiStateAudio::class.java)
        assertEquals("song", uiStateAudio.track!!.id)
        assertEquals(song, uiStateAudio.track!!.audioSource!!.uri)
        assertTrue(panel.audioSourcePlayer.audioSource is PlayableAudioSource && panel.audioSourcePlayer.isPlaying)

        // A second click on the chosen row lets it go and empties the player; a third chooses it again.
        row.findViewById<View>(R.id.contentHolder)!!.performClick()
        idle()
        assertNull(uiStateAudio.track)
        assertNull(panel.audioSourcePlayer.audioSource)
        row.findViewById<View>(R.id.contentHolder)!!.performClick()
        idle()
        assertEquals("song", uiStateAudio.track!!.id)

        // Accept lays the track under the video; the refusing licence keeps the overlay settings
        // as they were, so the menu returns to its ground.
        activity.findViewById<View>(R.id.imglyTitleBarAccept)!!.performClick()
        val deadline = System.currentTimeMillis() + 10_000
        while (menu.toolStack.size > 1 && System.currentTimeMillis() < deadline) idle()
        assertEquals(1, menu.toolStack.size)
        assertNull(uiStateAudio.track)
        assertTrue(panel.audioSourcePlayer.isStopped)
        assertNull(stateHandler.getStateModel(AudioOverlaySettings::class.java).audioTrack)

        activity.finish()
        controller.pause().stop().destroy()
    }

    /** A host's own source of tracks, as a custom audio item names it. */
    class HostAudioFragment : AudioPanelFragment() {
        val calls = ArrayList<String>()
        override fun onPanelDetach() { calls += "detach" }
        override fun stopPlayback() { calls += "stop" }
        override fun clearSelection() { calls += "clear" }
        override fun onOtherTrackSelected() { calls += "other" }
        override fun refreshTrackState() { calls += "refresh" }
    }

    @Test
    fun aHostsCustomSourceShowsInTheGalleryChoosesAndPlaysThroughItsCallbacksAndIsToldOfTheGallerysChoices() {
        val app = RuntimeEnvironment.getApplication()
        val song = Uri.fromFile(File(app.cacheDir, "song.m4a"))
        // The host's item travels in the settings list's parcel, which is how an item names its fragment.
        val parcel = Parcel.obtain().apply {
            writeString("Mine"); writeInt(0); writeParcelable(null, 0); writeString("mine"); writeSerializable(HostAudioFragment::class.java)
            setDataPosition(0)
        }
        val controller = openVideoEditor(song, CustomAudioItem.CREATOR.createFromParcel(parcel))
        val activity = controller.get()
        val stateHandler = activity.getStateHandler()
        val panel = showAudioPanel(stateHandler)
        val uiStateAudio = stateHandler.getStateModel(UiStateAudio::class.java)

        // The custom item shows the host's fragment in place of the track list.
        panel.categoryListAdapter.performItemClick(panel.categoryListAdapter.data[1])
        idle(1)
        val host = activity.supportFragmentManager.findFragmentByTag("mineCUSTOM_AUDIO_FRAGMENT_TAG") as HostAudioFragment
        assertTrue(host.isAdded && !host.isHidden)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.songList)!!.visibility)

        // Its choice becomes the gallery's and plays; it reads and sets the player's state.
        val track = stateHandler.getStateModel(AssetConfig::class.java).getAssets(AudioTrackAsset::class.java).getAsset("song")!!
        host.onTrackChange!!(track, true)
        assertEquals(track, uiStateAudio.track)
        assertEquals(AudioPanelFragment.PlayState.PLAY, host.playStateProvider!!())
        host.onPlayStateChange!!(AudioPanelFragment.PlayState.PAUSED)
        assertEquals(AudioPanelFragment.PlayState.PAUSED, host.playStateProvider!!())

        // A category hides it; a track chosen there stops its playback and selection.
        panel.categoryListAdapter.performItemClick(panel.categoryListAdapter.data[0])
        idle(1)
        assertTrue(host.isHidden)
        panel.audioListAdapter.performItemClick(panel.audioListAdapter.data[0])
        assertEquals(listOf("stop", "clear"), host.calls)

        // Closing the tool tells it so and shows it again.
        stateHandler.getStateModel(UiStateMenu::class.java).popTool(false)
        idle(1)
        assertEquals(listOf("stop", "clear", "detach"), host.calls)
        assertFalse(host.isHidden)

        activity.finish()
        controller.pause().stop().destroy()
    }
}
