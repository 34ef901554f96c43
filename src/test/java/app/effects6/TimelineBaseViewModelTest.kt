/*
 * Tests TimelineBaseViewModel through the small Timeline subclass, with interface fakes built from
 * dynamic proxies. The first test follows a pooled player from attachSurface through the play
 * state to release. The second places three Items on three lines and checks free lines, gaps and
 * deletions, including the file filter handed to the session. The third loads thumbnails through a
 * ThumbCollectorPool and waits on the main looper until they arrive. Each Timeline gets its
 * collaborators from fake, which answers through the given lambda or with a zero value.
 */
package app.effects6

import android.graphics.RectF
import android.net.Uri
import android.os.Looper
import android.os.ParcelUuid
import android.util.Size
import android.view.SurfaceHolder
import org.robolectric.RuntimeEnvironment
import app.background.EditorMode
import app.editor.ViewportSize
import app.editor2.EditorController
import app.editor2.NavState
import app.editor2.ThumbCollectorPool
import app.effects.model.EffectStack
import app.effects.model.TimelineItem
import app.effects.pool.EffectRendererFactory
import app.effects.pool.EffectRendererPool
import app.effects.pool.PlayState
import app.effects.pool.ScaleType
import app.effects.pool.VideoPlayer
import app.dispatch.ResolutionCalculator
import app.network.VideoDrawParams
import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.veui.data.session.EditorSession
import java.io.File
import java.lang.reflect.Proxy
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TimelineBaseViewModelTest {

    /**
     * A plain timeline entry; removable is read only by Timeline.isEffectRemovable.
     */
    data class Item(
        override val timelineIndex: Int,
        override val startOnTimelineMs: Long,
        override val effectDurationMs: Long,
        val removable: Boolean = true,
        override val uuid: ParcelUuid = ParcelUuid(UUID.randomUUID())
    ) : TimelineItem {
        override val stableUuid get() = uuid
        override val attachToTimeline get() = true
    }

    /**
     * The ResolutionCalculator fake answers sizeFor with 360 by 640, which sets the size the
     * player is initialized at.
     */
    class Timeline(
        pool: EffectRendererPool,
        controller: EditorController,
        session: EditorSession,
        thumbs: ThumbCollectorPool = ThumbCollectorPool(RuntimeEnvironment.getApplication())
    ) :
        TimelineBaseViewModel<Item>(
            RuntimeEnvironment.getApplication(), pool, fake(), controller, session,
            fake<ResolutionCalculator> { name, _ -> if (name == "sizeFor") Size(360, 640) else null },
            fake(), fake(), fake(), ScaleType.CENTER_INSIDE, fake(), fake(),
            thumbs
        ) {
        override fun getCurrentItem(): NavState? = null
        override fun isEffectRemovable(effect: Item) = effect.removable
        // Returns a copy of the given list, so the inserted list is not shared with the caller.
        override fun insertEffects(count: Int, list: List<Item>) = ArrayList(list)
        override fun onEffectSelected(effect: Item) { selectedLiveData.value = effect }
        override fun getTimelineId() = "test"
        // Three lines, indices 0 to 2, which the free-line checks count on.
        override fun timelineCount() = 3
    }

    private val calls = mutableListOf<String>()
    /**
     * The controller gives an empty EffectStack and volume 0.5f; everything else falls back to
     * fake's zero values.
     */
    private val controller = fake<EditorController> { name, _ ->
        when (name) {
            "getState" -> EffectStack()
            "getVolume" -> 0.5f
            else -> null
        }
    }

    @Test
    fun attachedPlayerFollowsThePlayStateAndGoesBackToThePool() {
        var initialized = false
        lateinit var listener: VideoPlayer.FrameListener
        val player = fake<VideoPlayer> { name, args ->
            calls += name + (args.takeIf { it.isNotEmpty() }?.joinToString(prefix = "(", postfix = ")") ?: "")
            when (name) {
                "isInitialized" -> initialized
                "initialize" -> { initialized = true; null }
                "setCallback" -> { (args[0] as? VideoPlayer.FrameListener)?.let { listener = it }; null }
                else -> null
            }
        }
        val pool = EffectRendererPool(object : EffectRendererFactory {
            override fun getController() = player
        })
        val viewModel = Timeline(pool, controller, fake())

        // Attaching the surface acquires the player from the pool, which initializes it at the
        // calculator's size.
        viewModel.attachSurface(fake<SurfaceHolder>(), emptyList())
        assertEquals(
            listOf("initialize(360x640)", "setAudioEnabled(false)", "setScaleType(CENTER_INSIDE)"),
            calls.filter { it.startsWith("initialize") || it.startsWith("setAudio") || it.startsWith("setScale") }
        )

        // Near the end of a 10 s timeline, play starts again from 0.
        listener.onDurationsChanged(listOf(0L..10000L))
        // 9950 ms is 50 ms from the 10000 ms end.
        viewModel.positionLiveData.value = 9950
        calls.clear()
        viewModel.setPlayState(true, true)
        assertEquals(listOf("seek(0, false)", "play(false)"), calls)

        // The player's end pauses it.
        listener.onPlayStateChanged(PlayState.FINISHED)
        // The pause follows once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(viewModel.playingLiveData.value!!)
        assertTrue("pause" in calls)

        viewModel.release()
        // The player released goes back to the pool, so the next acquire at the same size lends
        // the same object.
        assertSame(player, pool.acquire(Size(360, 640)))
    }

    @Test
    fun freeLinesAndDeletedEffects() {
        var clearedFilter: ((File) -> Boolean)? = null
        val session = fake<EditorSession> { name, args ->
            @Suppress("UNCHECKED_CAST")
            if (name == "clearFiles") clearedFilter = args[0] as (File) -> Boolean
            null
        }
        val viewModel = Timeline(EffectRendererPool(object : EffectRendererFactory {
            override fun getController(): VideoPlayer = fake()
        }), controller, session)
        val first = Item(0, 0, 2000)
        val second = Item(1, 1000, 3000, removable = false)
        val later = Item(2, 8000, 1000)
        viewModel.updateEffects(listOf(first, second, later), false)

        // Lines 0 and 1 are taken at 500..1500; line 2 only holds an effect that starts later.
        assertEquals(sortedSetOf(2), viewModel.getFreeTimelineIndices(500, 1500, viewModel.effects()))
        assertEquals(2, viewModel.findMostRecentIndex(500, 1500, viewModel.effects()))
        // With later moved to start at 0, it covers 500 to 1500 ms as well, so all three lines are
        // taken and no index comes back.
        assertNull(viewModel.findMostRecentIndex(500, 1500, listOf(first, second, later.copy(startOnTimelineMs = 0))))
        assertEquals(3000L, viewModel.findNextStartGap(5000, 10000, 2))

        // A removable effect's files go with it; the other only leaves the list.
        viewModel.deleteEffect(first)
        // The filter keeps files named after the deleted effect's uuid, and only those.
        assertTrue(clearedFilter!!(File("${first.uuid}.m4a")))
        assertFalse(clearedFilter!!(File("${second.uuid}.m4a")))
        clearedFilter = null
        viewModel.deleteEffect(second)
        assertNull(clearedFilter)
        assertEquals(listOf(later), viewModel.effects())
        // first is already gone, so replacing it returns false.
        assertFalse(viewModel.replaceEffect(first))
    }

    @Test
    fun thumbnailsOfTheRangesReachTheTimelineUntilTheCollectorCloses() {
        val thumbs = ThumbCollectorPool(RuntimeEnvironment.getApplication())
        val viewModel = Timeline(EffectRendererPool(object : EffectRendererFactory {
            override fun getController(): VideoPlayer = fake()
        }), controller, fake(), thumbs)
        val range = VideoRecordRange(
            durationMs = 4000, speed = 1f, sourceUri = Uri.parse("file:///a.mp4"), playFromMs = 1000,
            drawParams = VideoDrawParams(app.network.ScaleType.ScaleTypeDefault, RectF()),
            type = EditorMode.GALLERY, pipApplied = false, containsAudio = true
        )

        // One 4000 ms range played from 1000 ms leaves 3000 ms of the clip to thumbnail.
        viewModel.loadThumbnails(ViewportSize(dx = 2.0, dy = 2.0, width = 64, height = 64), listOf(range))
        val until = System.currentTimeMillis() + 30000
        // Thumbnails are made off the main thread, so this polls for up to 30 s and runs the main
        // looper each turn.
        while (viewModel.thumbsLiveData.value == null && System.currentTimeMillis() < until) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }

        // 3 s of the clip at 4 thumbs a screen.
        val meta = viewModel.thumbsLiveData.value!!
        assertEquals(listOf(range.mediaId), meta.videoRangesThumbsMeta.map { it.uuid })
        assertEquals(4, meta.totalThumbsCount)
        assertEquals(3000L, viewModel.positionSec)

        thumbs.releaseAll()
        // Closing the collector pool clears the thumbnails the view model published.
        assertNull(viewModel.thumbsLiveData.value)
    }

    companion object {
        /** An interface whose methods answer [answer]'s value, or the return type's zero. */
        inline fun <reified T> fake(noinline answer: (String, Array<Any?>) -> Any? = { _, _ -> null }): T =
            Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { proxy, method, args ->
                val arguments: Array<Any?> = args ?: emptyArray()
                // Without this check equals would fall back to false and a fake would not equal
                // itself; here it compares by identity.
                if (method.name == "equals") return@newProxyInstance proxy === arguments[0]
                // A proxy may not return null for a primitive return type, since unboxing it
                // throws, so those types get their zero; a List return gets an empty list.
                answer(method.name, arguments) ?: when (method.returnType) {
                    java.lang.Boolean.TYPE -> false
                    Integer.TYPE -> 0
                    java.lang.Long.TYPE -> 0L
                    java.lang.Float.TYPE -> 0f
                    java.lang.Double.TYPE -> 0.0
                    List::class.java -> emptyList<Any>()
                    else -> null
                }
            } as T
    }
}
