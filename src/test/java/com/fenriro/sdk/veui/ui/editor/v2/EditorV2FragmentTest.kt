package com.fenriro.sdk.veui.ui.editor.v2

import android.net.Uri
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.effects.pool.VideoPlayer
import app.effects6.TimelineBaseViewModelTest.Companion.fake
import app.video.resolution.VideoRecordRange
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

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
    fun theTimelineTakesItsScaleFromTheLayoutOfTheClipsThumbnails() {
        val editor = EditorV2Screen(FragmentActivity::class.java, listOf(3000L, 2000L))
        val timeline = editor.screen.binding.timelineContainerView.binding.videoContainer
        // The timeline asks for thumbnails at its size; their layout sets its scale.
        editor.awaitOnMain { timeline.initialScale > 0.0 }
        assertTrue(timeline.initialScale > 0.0)
    }
}
