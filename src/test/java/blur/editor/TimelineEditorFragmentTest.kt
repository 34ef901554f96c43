package blur.editor

import android.graphics.RectF
import android.net.Uri
import android.os.Looper
import android.util.Size
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import app.effects.pool.EffectRendererFactory
import app.effects.pool.EffectRendererPool
import app.effects.pool.VideoPlayer
import app.effects6.TimelineBaseViewModelTest.Companion.fake
import app.video.resolution.VideoRangeList
import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread.ResultVideoThumbsMeta
import com.fenriro.sdk.veui.data.session.EditorSession
import com.fenriro.sdk.veui.data.session.SerializableObjectEffect
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import editor.EditorInitializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The blur editor's screen, hosted directly behind the licence check: its circle button adds a
 * blur, a block moved on the timeline moves the blur, and done writes the moved blur to the session.
 */
@RunWith(RobolectricTestRunner::class)
class TimelineEditorFragmentTest {

    @After
    fun stop() {
        stopKoin()
    }

    /** Starts Koin as after a good licence, with [more] on top, and hosts the screen over a 10 s clip. */
    private fun open(more: org.koin.core.module.Module = module {}): TimelineEditorFragment {
        startKoin(EditorInitializer(RuntimeEnvironment.getApplication()))
        // The refusing licence leaves the preview's cap unknown.
        loadKoinModules(listOf(module {
            single<app.dispatch.ResolutionCalculator> {
                object : app.dispatch.ResolutionCalculator {
                    override fun closestResolution(target: app.dispatch.Resolutions.Resolution) = target
                    override fun sizeFor(resolution: app.dispatch.Resolutions.Resolution, aspectRatio: com.fenriro.sdk.core.AspectRatio) = Size(720, 1280)
                    override fun sizeForHeight(requiredHeight: Int, aspectRatio: com.fenriro.sdk.core.AspectRatio) = Size(720, 1280)
                }
            }
        }, more))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = TimelineEditorFragment().apply {
            arguments = bundleOf("EXTRA_VIDEO_RANGES" to VideoRangeList(listOf(VideoRecordRange(
                durationMs = 10_000, speed = 1f, sourceUri = Uri.parse("file:///a.mp4"),
                drawParams = app.network.VideoDrawParams(app.network.ScaleType.ScaleTypeDefault, RectF()),
                type = app.background.EditorMode.GALLERY, pipApplied = false, containsAudio = true
            ))))
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The restore reads the session off the main thread, then puts its list (here empty) in
        // place of the empty start list on it.
        val start = System.currentTimeMillis()
        while (fragment.viewModel.baseEffects !is ArrayList && System.currentTimeMillis() - start < 10_000) {
            Thread.sleep(10)
            idle()
        }
        return fragment
    }

    @Test
    fun aCircleBlurMovedOnTheTimelineIsSavedAtItsNewTime() {
        val fragment = open()
        // The thumb collector reports the clip's 10 s, which gives the editor room for effects.
        fragment.viewModel.setListener(ResultVideoThumbsMeta(10_000_000, 10, emptyList(), 10_000_000))
        idle()

        // The first button of the row is the circle tool.
        val buttons = fragment.binding.actionButtonsList
        buttons.measure(0, 0)
        buttons.layout(0, 0, 1000, 200)
        buttons.getChildAt(0).performClick()
        idle()
        val added = fragment.viewModel.getBlurEffects().single()
        assertEquals(ObjectEffect.BlurEffect.ShapeType.CircleShapeType, added.type)
        // Selected, from the playback position (0) for the editor's default duration, drawn by the controller.
        assertEquals(true, added.selected)
        assertEquals(0L to fragment.viewModel.config.effectDefaultDuration, added.startOnTimelineMs to added.effectDurationMs)
        val drawn = GlobalContext.get().get<app.editor2.EditorController>().findEffect(added.uuid.uuid)!!
        assertEquals(0L to added.effectDurationMs, drawn.startOnTimelineMs to drawn.effectDurationMs)

        // The timeline reports the block dropped 2 s later.
        fragment.binding.videoTimeline.actionCallback!!.onEffectChanged(
            added.copy(startOnTimelineMs2 = 2000)
        )
        idle()
        fragment.binding.playbackController.findViewById<android.view.View>(com.misavia.learning.R.id.playbackControllerDoneButton)!!.performClick()
        idle()

        val saved = GlobalContext.get().get<EditorSession>().getTypedEffects()
            .filterIsInstance<SerializableObjectEffect.SerializableBlurEffect>().single()
        assertEquals(added.uuid, saved.uuid)
        assertEquals(2000L, saved.startOnTimelineMs)
        assertEquals(added.effectDurationMs, saved.effectDurationMs)
        assertEquals("CircleShapeType", saved.type)
    }

    @Test
    fun closingTheScreenTakesThePlayerOffItsSurface() {
        val surfaces = mutableListOf<Any?>()
        val player = fake<VideoPlayer> { name, args ->
            if (name == "setSurface") surfaces += args[0]
            if (name == "isInitialized") true else null
        }
        val fragment = open(module {
            single { EffectRendererPool(object : EffectRendererFactory { override fun getController() = player }) }
        })
        val holder = fragment.binding.surfaceView.holder
        assertEquals(listOf<Any?>(holder), surfaces)

        fragment.parentFragmentManager.beginTransaction().remove(fragment).commitNow()
        assertEquals(listOf(holder, null), surfaces)
    }

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
    }
}
