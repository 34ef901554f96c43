package com.fenriro.sdk.veui.ui.editor.v2

import android.media.MediaFormat
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import androidx.fragment.app.FragmentActivity
import app.captions2.EditActions
import app.effects.pool.VideoPlayer
import app.effects6.TimelineBaseViewModelTest.Companion.fake
import app.video.resolution.VideoRecordRange
import com.facebook.react.bridge.ReactApplicationContext
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.misavia.MusicLibReactActivity
import com.misavia.learning.ActivityStarterModule
import app.captions2.MusicActions
import editorv2.EffectType
import editorv2.EffectTypesAdapter
import java.io.File
import java.time.Duration
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel.State
import com.misavia.learning.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource

/**
 * The V2 editor screen, entered as after a good licence (Koin started through EditorInitializer),
 * opened as the flow activity opens it: on the editor session started from the draft's clips.
 */
@RunWith(RobolectricTestRunner::class)
class EditorV2FragmentTest {

    @After
    fun stop() {
        stopKoin()
    }

    @Test
    fun theScreenOpensOnTheDraftsClipsAndItsUndoButtonTakesAddedClipsOutAgain() {
        // The player: a stand-in for the decoder, which hears the clips it is given.
        val played = mutableListOf<List<Uri>>()
        val player = fake<VideoPlayer> { name, args ->
            if (name == "setVideoRanges") played += (args[1] as List<*>).map { (it as VideoRecordRange).sourceUri }
            if (name == "isInitialized") true else null
        }
        val editor = EditorV2Screen(FragmentActivity::class.java, listOf(3000L, 2000L), player)
        val clips = editor.clips
        val screen = editor.screen

        val sources = clips.map { it.sourceUri }
        assertEquals(sources, screen.viewModel.videoRanges.map { it.sourceUri })
        assertEquals(sources, played.last())

        // Clips from the gallery come in at the timeline's end, in the player too; the undo button shows.
        val added = clip(1000L)
        screen.addVideoRanges(listOf(added))
        editor.idle()
        assertEquals(sources + added.sourceUri, screen.viewModel.videoRanges.map { it.sourceUri })
        assertEquals(sources + added.sourceUri, played.last())
        assertEquals(View.VISIBLE, screen.binding.undoView.visibility)

        // The screen's undo button takes them out again, in the timeline and in the player.
        screen.binding.undoView.performClick()
        editor.idle()
        assertEquals(sources, screen.viewModel.videoRanges.map { it.sourceUri })
        assertEquals(sources, played.last())
    }

    @Test
    fun aClipsActionRowOpensTheVolumeSheetWhichSetsTheClipsVolume() {
        val volumes = mutableListOf<Float>()
        val player = fake<VideoPlayer> { name, args ->
            if (name == "setVolume") volumes += args[0] as Float
            if (name == "isInitialized") true else null
        }
        val editor = EditorV2Screen(FragmentActivity::class.java, listOf(3000L, 2000L), player)
        val screen = editor.screen

        // A tap on the first clip of the timeline shows its action row.
        val timeline = screen.binding.timelineContainerView.binding.videoContainer
        editor.awaitOnMain { timeline.rangeViews.isNotEmpty() }
        timeline.rangeViews.first().second.performClick()
        editor.idle()
        val row = screen.binding.trimmerActionsRecyclerView
        assertEquals(View.VISIBLE, row.visibility)
        row.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        row.layout(0, 0, 2000, 200)

        // Its volume button opens the sheet on the video volume; the slider at 40 and done set it.
        val volume = screen.trimmerActionsAdapter.currentList.indexOfFirst { it is EditActions.Volume }
        row.findViewHolderForAdapterPosition(volume)!!.itemView.performClick()
        editor.idle()
        val sheet = screen.childFragmentManager.findFragmentByTag("EditVolumeV2")!!.requireView()
        sheet.findViewById<SeekBar>(R.id.volumeSeekbar)!!.progress = 40
        sheet.findViewById<View>(R.id.doneView)!!.performClick()
        editor.idle()
        assertEquals(0.4f, screen.viewModel.editorDomain.getVideoVolume(), 0.001f)
        assertEquals(0.4f, volumes.last(), 0.001f)
        assertNull(screen.childFragmentManager.findFragmentByTag("EditVolumeV2"))
        assertEquals(State.VideoEditing, screen.viewModel.state.value)
    }

    @Test
    fun theTimelineTakesItsScaleFromTheLayoutOfTheClipsThumbnails() {
        val editor = EditorV2Screen(FragmentActivity::class.java, listOf(3000L, 2000L))
        val timeline = editor.screen.binding.timelineContainerView.binding.videoContainer
        // The timeline asks for thumbnails at its size; their layout sets its scale.
        editor.awaitOnMain { timeline.initialScale > 0.0 }
        assertTrue(timeline.initialScale > 0.0)
    }

    @Test
    fun theMusicPanelsAddOpensTheMusicLibraryAndItsTrackGoesOnTheTimeline() {
        val editor = EditorV2Screen(FragmentActivity::class.java, listOf(3000L, 2000L))
        val screen = editor.screen
        val track = File(editor.context.cacheDir, "track.mp3").apply { writeText("sound") }
        // The track's file as setMusicTrackForVideo hands it on.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(editor.context, Uri.parse(track.toURI().toString()), null),
            MediaFormat.createAudioFormat("audio/mpeg", 44100, 2).apply { setLong(MediaFormat.KEY_DURATION, 30_000_000L) }, ByteArray(0))

        // The effect types row's music opens the audio panel, whose add opens the music library.
        val types = screen.binding.effectTypesListView
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        types.findViewHolderForAdapterPosition((types.adapter as EffectTypesAdapter).currentList.indexOf(EffectType.MUSIC))!!.itemView.performClick()
        editor.idle()
        val actions = screen.binding.audioActionsRecyclerView
        actions.findViewHolderForAdapterPosition(screen.audioActionsAdapter.currentList.indexOfFirst { it is MusicActions.Add })!!
            .itemView.performClick()
        val started = shadowOf(editor.host).nextStartedActivityForResult
        assertEquals(MusicLibReactActivity::class.java.name, started.intent.component!!.className)

        // The library screen's JavaScript picks the track; its result goes back to the host.
        val library = Robolectric.buildActivity(MusicLibReactActivity::class.java, started.intent).setup().get()
        ActivityStarterModule(ReactApplicationContext(editor.context)).setMusicTrackForVideo(Uri.fromFile(track).toString(), "Morning")
        shadowOf(editor.host).callOnActivityResult(started.requestCode, shadowOf(library).resultCode, shadowOf(library).resultIntent)
        fun music() = screen.viewModel.editorDomain.buildEffectList(withoutButtons = true).filterIsInstance<EditorMusicEffect>()
        editor.awaitOnMain { music().isNotEmpty() }
        assertEquals(listOf("Morning"), music().map { it.sourceTitle })
    }
}
