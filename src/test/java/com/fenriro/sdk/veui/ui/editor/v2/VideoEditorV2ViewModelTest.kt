/*
 * Drives VideoEditorV2ViewModel through its editing actions against a real Koin graph, then checks
 * the timeline, view state, selection and undo/redo history. Each test calls open. It starts Koin,
 * overrides the PlayerStateHelper and EffectsManager singles with instances built over a recording
 * player, and starts the session with clips of the given durations before resolving the view
 * model. Player calls collect in calls, and every ranges list sent to setVideoRanges collects in
 * played, so assertions compare what the editor holds with what reached the player. The main
 * looper is idled wherever posted work must finish before asserting.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.net.Uri
import android.os.Looper
import android.graphics.Bitmap
import android.os.ParcelUuid
import android.util.Size
import androidx.lifecycle.MutableLiveData
import app.analytics2.ExternalEventDispatcher
import app.background.EditorMode
import app.editor.callbacks2.ApplyEffectAction
import app.editor.callbacks2.ApplyEffectNoResultAction
import app.editor.callbacks2.SplitClipAction
import app.editor.callbacks2.VoiceEffectSelectedHandler
import app.captions2.EditActions
import app.captions2.PlayerStateHelper
import app.dispatch.ResolutionCalculator
import app.editor.EditorAREffectHandler
import app.editor2.EditorEffects
import app.effects.pool.EffectRendererFactory
import app.effects.pool.EffectRendererPool
import app.effects.pool.VideoPlayer
import app.effects6.EffectTypeAction
import app.effects6.TimelineBaseViewModelTest.Companion.fake
import app.effects.lut.LutEffectDrawable
import app.effects.model.VisualTimedEffect
import app.video.resolution.Dimensions
import editorv2.EffectType
import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.veui.data.session.EditorSession
import com.fenriro.sdk.veui.domain.EffectsManager
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel.State
import com.fenriro.sdk.veui.ui.editor.v2.VideoEditorV2ViewModel.ViewState
import editor.EditorInitializer
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The V2 editor's model over a draft's clips, entered as after a good licence (Koin started
 * through EditorInitializer), over a prepared stand-in player.
 */
@RunWith(RobolectricTestRunner::class)
class VideoEditorV2ViewModelTest {

    /**
     * Runs after each test, because startKoin in the next test's open fails while a global Koin
     * context is still running.
     */
    @After
    fun stop() {
        stopKoin()
    }

    /**
     * The URI embeds the duration, so clips of different lengths get distinct source URIs, while
     * two clips of equal length would share one.
     */
    private fun clip(durationMs: Long) = VideoRecordRange(
        durationMs = durationMs, speed = 1f, sourceUri = Uri.parse("file:///clip$durationMs.mp4"),
        type = EditorMode.GALLERY, pipApplied = false, containsAudio = true
    )

    /**
     * Every method name the player receives, in call order, filled from inside the fake's lambda.
     */
    private val calls = mutableListOf<String>()
    /**
     * Each ranges list passed as setVideoRanges' second argument, newest last, so played.last() is
     * what the player was most recently told to play.
     */
    private val played = mutableListOf<List<*>>()
    /**
     * Assigned by open; tests use it to set the player position and to read the playing state.
     */
    private lateinit var playerState: PlayerStateHelper
    private lateinit var effects: EffectsManager

    /**
     * The clips the session was started with, kept so the first test can compare source URIs
     * against them.
     */
    private lateinit var clips: List<VideoRecordRange>

    /** The editor's model from Koin, over a draft with clips of [durationsMs] and a prepared stand-in player. */
    private fun open(vararg durationsMs: Long): VideoEditorV2ViewModel {
        val context = RuntimeEnvironment.getApplication()
        val koin = startKoin(EditorInitializer(context)).koin
        // Answers true only to isInitialized and null to every other call, so the player reports
        // itself ready while other queries return nothing.
        val player = fake<VideoPlayer> { name, args ->
            calls += name
            if (name == "setVideoRanges") played += args[1] as List<*>
            if (name == "isInitialized") true else null
        }
        // Built by hand so that its renderer pool hands out the recording player; every sizeFor
        // query resolves to 360 x 640.
        playerState = PlayerStateHelper(
            EffectRendererPool(object : EffectRendererFactory {
                override fun getController() = player
            }),
            koin.get(), fake<ResolutionCalculator> { name, _ -> if (name == "sizeFor") Size(360, 640) else null }
        )
        // The editor's effects, whose licence-gated lists play no part here, over stand-in AR effects.
        val arEffects = EditorAREffectHandler(
            context,
            fake { name, _ -> if (name == "getEffectsLiveData") MutableLiveData<Any>() else null },
            fake(), fake(), fake(), ExternalEventDispatcher(fake())
        )
        // The same session goes to EffectsManager and is later started with the clips, so both
        // work on one draft.
        val session = koin.get<EditorSession>()
        effects = EffectsManager(
            context, EditorEffects(), arEffects, koin.get(), koin.get(), koin.get(), session, koin.get()
        )
        // The overrides must be loaded before koin.get resolves the view model; otherwise it would
        // be built over the initializer's own player state and effects manager.
        koin.loadModules(listOf(module {
            single { playerState }
            single { effects }
        }), allowOverride = true)
        clips = durationsMs.map { clip(it) }
        session.startEditorSessionV2(clips)
        return koin.get()
    }

    @Test
    fun theEditorOpensOnTheDraftsClipsPlaysThemAndAddsAndDeletesASticker() {
        val editor = open(3000L, 2000L)

        editor.prepare(null)
        editor.togglePlayback()
        // Lets posted playback work run before the player's calls and playing state are checked.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(clips.map { it.sourceUri }, editor.videoRanges.map { it.sourceUri })
        // Exactly one setVideoRanges call is expected, carrying both clips in draft order.
        assertEquals(listOf(clips.map { it.sourceUri }), played.map { list -> list.map { (it as VideoRecordRange).sourceUri } })
        assertEquals(true, calls.contains("play"))
        assertEquals(true, playerState.playingState.value)

        val sticker = ObjectEffect.StickerEffect(
            ParcelUuid(UUID.randomUUID()), 1000L, 2000L, 0,
            ObjectEffectCoordinatesParams(100f, 200f, 200f, 200f, 1f, 0f),
            Uri.parse("file:///sticker.png"), "sticker", ""
        )
        assertEquals(true, EffectAddAction(null, sticker, editor).invoke())
        assertEquals(ViewState.AddStickerState, editor.viewState.value)
        assertEquals(sticker, effects.getSelectedEffect())
        // Checking buildEffectList shows the add reached the shared EffectsManager, not just the
        // view state.
        assertEquals(listOf(sticker.uuid), effects.buildEffectList().map { it.uuid })

        // Undone with no effect to put back: the sticker goes and the editor is back at its start.
        SelectEffectAction(sticker, null, editor).invoke()
        assertEquals(ViewState.DefaultState, editor.viewState.value)
        assertEquals(null, effects.getSelectedEffect())
        assertEquals(emptyList<Any>(), effects.buildEffectList().map { it.uuid })
    }

    @Test
    fun aRecordedVoiceOverIsUndoneAndRedone() {
        val editor = open(3000L)
        val voice = EditorMusicEffect(
            ParcelUuid(UUID.randomUUID()), Uri.EMPTY, 1000L, 0L, 500L, volume = 1f, timelineIndex = 1,
            playUri = Uri.EMPTY, normalSpeedEffectDurationMs = 1000L, fadeEffect = FadeEffect.EMPTY,
            sourceTitle = "", sourceDurationMs = 1000L, type = MusicEffectType.VOICE
        )
        // Registered in the shared manager before the handler runs, so the later undo has an
        // effect to remove.
        effects.setEffect(voice)

        // The recorder hands the finished voice-over to the editor.
        VoiceEffectSelectedHandler(editor).invoke(voice)
        shadowOf(Looper.getMainLooper()).idle()
        // The handler leaves one history entry, and that entry's effect is the voice.
        assertEquals(listOf<Any?>(voice), editor.history.undoStack.map { it.effect })

        // Undo and redo as the editor's buttons run them.
        val undone = editor.history.undoStack.pop().also { editor.history.redoStack.push(it) }
        // The entry is popped from undo and pushed onto redo before undoAction runs, the same
        // order the test comment attributes to the editor's buttons.
        undone.undoAction()
        assertEquals(emptyList<Any>(), effects.buildEffectList().filter { it is EditorMusicEffect })
        assertEquals(ViewState.DefaultState, editor.viewState.value)

        val redone = editor.history.redoStack.pop().also { editor.history.undoStack.push(it) }
        // canApply reapplies the entry and returns whether it did; here it restores the voice,
        // selects it and switches to the voice edit state.
        assertEquals(true, redone.canApply())
        assertEquals(listOf(voice.uuid), effects.buildEffectList().filter { it is EditorMusicEffect }.map { it.uuid })
        assertEquals(voice, effects.getSelectedEffect())
        assertEquals(true, editor.viewState.value is ViewState.EditVoiceState)
    }

    @Test
    fun clipsAddedToTheTimelinePlayAndTheirUndoTakesThemOut() {
        val editor = open(3000L, 2000L)
        editor.prepare(null)
        // Destructuring needs at least two ranges, which the 3000 ms and 2000 ms clips provide.
        val (first, second) = editor.videoRanges
        val added = clip(1000L)

        // Added while the first clip plays, the new clip goes after it and stays selected.
        assertEquals(true, EditorAddEffectsAction(listOf(added), editor, 500L).invoke())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(first, added, second).map { it.mediaId }, editor.videoRanges.map { it.mediaId })
        assertEquals(listOf(first, added, second).map { it.mediaId }, (played.last()).map { (it as VideoRecordRange).mediaId })
        // 3000 + 1000 + 2000 = 6000 ms.
        assertEquals(6000L, editor.videoDuration.value)
        assertEquals(added, editor.selectedVideo.value)
        assertEquals(ViewState.EditVideoRangesState, editor.viewState.value)

        // Its undo deletes it again, and with nothing selected before, the editor is back at its start.
        EffectsUpdateAction(editor, listOf(added), 500L, null).invoke()
        assertEquals(listOf(first, second).map { it.mediaId }, editor.videoRanges.map { it.mediaId })
        assertEquals(listOf(first, second).map { it.mediaId }, (played.last()).map { (it as VideoRecordRange).mediaId })
        // 3000 + 2000 = 5000 ms once the added clip is gone.
        assertEquals(5000L, editor.videoDuration.value)
        assertEquals(null, editor.selectedVideo.value)
        assertEquals(ViewState.DefaultState, editor.viewState.value)
    }

    @Test
    fun aClipIsSplitWhereThePlayerStandsAndTheUndoJoinsItAgain() {
        val editor = open(3000L, 2000L)
        editor.prepare(null)
        val (first, second) = editor.videoRanges
        var failures = 0
        // Counts rejected splits, which are signalled through this hook as well as by the false
        // return.
        editor.onSplitFailed = { failures++ }

        // Too near the clip's start, both parts can't reach the shortest clip: nothing changes.
        playerState.playerPositionFlow.value = 100L
        // At 100 ms the head part would be only 100 ms long, so the split is refused, the hook
        // fires once and the timeline is unchanged.
        assertEquals(false, SplitClipAction(editor, first).invoke())
        assertEquals(1, failures)
        assertEquals(listOf(first.mediaId, second.mediaId), editor.videoRanges.map { it.mediaId })

        // At 1000 ms the 3000 ms clip splits into 0 to 1000 and 1001 to 3000; the tail keeps the
        // original mediaId, and the head is the part that ends up selected.
        playerState.playerPositionFlow.value = 1000L
        assertEquals(true, SplitClipAction(editor, first).invoke())
        val (head, tail) = editor.videoRanges
        assertEquals(listOf(0L to 1000L, 1001L to 3000L, 0L to 2000L), editor.videoRanges.map { it.playFromMs to it.playToMs })
        assertEquals(first.mediaId, tail.mediaId)
        // The player is sent all three ranges: head, tail and the untouched second clip.
        assertEquals(3, (played.last()).size)
        assertEquals(head, editor.selectedVideo.value)

        // Undoing with the split position and the original clip merges the two parts back into one
        // 0 to 3000 range and selects it.
        EffectUndoSplitAction(editor, 1000L, first).invoke()
        assertEquals(listOf(first.mediaId, second.mediaId), editor.videoRanges.map { it.mediaId })
        assertEquals(listOf(0L to 3000L, 0L to 2000L), editor.videoRanges.map { it.playFromMs to it.playToMs })
        assertEquals(first, editor.selectedVideo.value)
    }

    @Test
    fun aTrimmedClipPlaysShorterAndItsUndoRestoresIt() {
        val editor = open(3000L, 2000L)
        editor.prepare(null)
        val (first, second) = editor.videoRanges

        // A copy with playFromMs 500 trims the first clip to 500 to 3000, giving 2500 + 2000 =
        // 4500 ms in total.
        assertEquals(true, ApplyEffectAction(editor, first.copy(playFromMs = 500L)).invoke())
        assertEquals(listOf(500L to 3000L, 0L to 2000L), editor.videoRanges.map { it.playFromMs to it.playToMs })
        assertEquals(listOf(first.mediaId, second.mediaId), (played.last()).map { (it as VideoRecordRange).mediaId })
        assertEquals(4500L, editor.videoDuration.value)
        assertEquals(500L, editor.selectedVideo.value?.playFromMs)

        // Applying the untrimmed clip again restores 0 to 3000 and the 5000 ms total.
        ApplyEffectNoResultAction(editor, first).invoke()
        assertEquals(listOf(0L to 3000L, 0L to 2000L), editor.videoRanges.map { it.playFromMs to it.playToMs })
        assertEquals(5000L, editor.videoDuration.value)
    }

    @Test
    fun theScreensPanelFollowsTheSelectionAndADeletedStickerComesBackOnUndo() {
        val editor = open(3000L, 2000L)
        editor.prepare(null)
        val sticker = ObjectEffect.StickerEffect(
            ParcelUuid(UUID.randomUUID()), 1000L, 2000L, 0,
            ObjectEffectCoordinatesParams(100f, 200f, 200f, 200f, 1f, 0f),
            Uri.parse("file:///sticker.png"), "sticker", ""
        )
        // Setting the effect through the shared manager is enough to move the editor into sticker
        // editing once the looper has run.
        effects.setEffect(sticker)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(State.StickerEditing, editor.currentState())
        assertEquals(listOf(true, true, true), editor.stickers.value?.map { it.enabled })

        // A clip's selection takes the clip panel; clearing it leaves the first panel.
        editor.selectVideo(editor.videoRanges.first())
        assertEquals(State.VideoEditing, editor.currentState())
        editor.clearSelection()
        assertEquals(State.Idle, editor.currentState())

        // While an effects sheet is open, a selection doesn't take its panel away.
        editor.state.value = State.BrowsingColors
        effects.selectEffect(sticker, true)
        assertEquals(State.BrowsingColors, editor.currentState())
        // Resets to idle so the delete below starts with no sheet open; the sticker is still
        // selected from selectEffect.
        editor.setIdleState()

        // Deleted, the sticker leaves the timeline; undo puts it back selected, redo deletes it again.
        editor.deleteSelectedEffect()
        assertEquals(emptyList<Any>(), effects.buildEffectList().map { it.uuid })
        assertEquals(State.Idle, editor.currentState())
        assertEquals(true, editor.undoRedoState.value?.canUndo)
        // The same pop-and-push order as the buttons; undoAction restores the sticker and
        // reselects it.
        val undone = editor.history.undoStack.pop().also { editor.history.redoStack.push(it) }
        undone.undoAction()
        assertEquals(listOf(sticker.uuid), effects.buildEffectList().map { it.uuid })
        assertEquals(State.StickerEditing, editor.currentState())
        // Popping redo and calling canApply deletes the sticker a second time.
        assertEquals(true, editor.history.redoStack.pop().canApply())
        assertEquals(emptyList<Any>(), effects.buildEffectList().map { it.uuid })
        assertEquals(State.Idle, editor.currentState())
    }

    @Test
    fun aColourSheetOpensForANewEffectOrOnTheSelectedOne() {
        val editor = open(3000L)
        editor.prepare(null)

        // With nothing to replace, the sheet is for a new colour: browsing, with no effect behind it.
        editor.openEffects(EffectType.COLORS)
        assertEquals(State.BrowsingColors, editor.currentState())
        assertEquals(true, editor.effectsPanel.value?.effects?.isNotEmpty())
        assertEquals(null, editor.effectsPanel.value?.extra)
        // Clearing the panel and the state keeps the first half's sheet from affecting the second
        // half.
        editor.effectsPanel.value = null
        editor.setIdleState()

        // A selected colour opens its panel with replace and delete; replace opens the sheet on it.
        val colour = VisualTimedEffect(
            LutEffectDrawable("lut", Size(360, 640), Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888)),
            Dimensions(0, 0), 0, Dimensions(0, 1000), 1000, uri = Uri.parse("file:///lut.png")
        )
        effects.setEffect(colour)
        // Setting the effect selects it; the flag is true while the replace/delete panel shows,
        // and it turns false once the sheet opens for replacing.
        assertEquals(State.ColorEffectEditing(colour, true), editor.currentState())
        assertEquals(
            listOf(EffectTypeAction.ReplaceColorAction::class, EffectTypeAction.DeleteColorAction::class),
            editor.colorEffects.value?.map { it::class }
        )
        // With ReplaceColorAction the sheet carries the selected colour as its extra, and the
        // colour stays selected.
        editor.openEffects(EffectType.COLORS, EffectTypeAction.ReplaceColorAction())
        assertEquals(State.ColorEffectEditing(colour, false), editor.currentState())
        assertEquals(colour, editor.effectsPanel.value?.extra)
        assertEquals(colour, effects.getSelectedEffect())
    }

    @Test
    fun theClipPanelsDeleteTakesTheClipOutAndItsUndoPutsItBackFirst() {
        val editor = open(3000L, 2000L)
        editor.prepare(null)
        val (first, second) = editor.videoRanges

        // The selected clip becomes the target of the panel's Delete action.
        editor.selectVideo(first)
        editor.handleAction(EditActions.Delete(true))
        assertEquals(listOf(second.mediaId), editor.videoRanges.map { it.mediaId })
        assertEquals(listOf(second.mediaId), (played.last()).map { (it as VideoRecordRange).mediaId })
        assertEquals(State.Idle, editor.currentState())

        // The first clip goes back in front of the other, selected; redo deletes it again.
        editor.history.undoStack.pop().also { editor.history.redoStack.push(it) }.undoAction()
        // Undo puts the clip back at index 0, ahead of the second clip rather than after it.
        assertEquals(listOf(first.mediaId, second.mediaId), editor.videoRanges.map { it.mediaId })
        assertEquals(first, editor.selectedVideo.value)
        assertEquals(true, editor.history.redoStack.pop().canApply())
        assertEquals(listOf(second.mediaId), editor.videoRanges.map { it.mediaId })
    }
}
