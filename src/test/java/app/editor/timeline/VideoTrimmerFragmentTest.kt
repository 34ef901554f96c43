package app.editor.timeline

import android.graphics.RectF
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.util.Size
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.background.EditorMode
import app.editor2.TrimmerAction
import app.effects.ui.TrackData
import app.network.ScaleType
import app.network.VideoDrawParams
import app.video.resolution.VideoRangeList
import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread.ResultVideoThumbsMeta
import com.fenriro.sdk.veui.data.session.EditorSession
import com.fenriro.sdk.veui.ui.widget.TrimmerView
import editor.EditorInitializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import java.time.Duration

/**
 * The trimmer screen, hosted directly behind the licence check with Koin from EditorInitializer: a
 * clip's trim action opens its handles, the handles dragged to 2 s and 6 s and done twice hand the
 * host the clip trimmed to that range.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1000dp-h2000dp-mdpi")
class VideoTrimmerFragmentTest {

    @After
    fun stop() {
        stopKoin()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    private fun drag(view: View, fromX: Float, toX: Float) {
        val time = SystemClock.uptimeMillis()
        val y = 40f
        listOf(MotionEvent.ACTION_DOWN to fromX, MotionEvent.ACTION_MOVE to toX, MotionEvent.ACTION_UP to toX)
            .forEach { (action, x) -> view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0)) }
    }

    @Test
    fun handlesMovedOnAClipAndDoneHandTheTrimmedClipToTheHost() {
        val koin = startKoin(EditorInitializer(RuntimeEnvironment.getApplication())).koin
        // As in EditorViewModelTest: the refusing licence leaves the
        // preview's cap unknown and enables no effects.
        loadKoinModules(module {
            single { app.editor2.EditorEffects() }
            single<app.dispatch.ResolutionCalculator> {
                object : app.dispatch.ResolutionCalculator {
                    override fun closestResolution(target: app.dispatch.Resolutions.Resolution) = target
                    override fun sizeFor(resolution: app.dispatch.Resolutions.Resolution, aspectRatio: com.fenriro.sdk.core.AspectRatio) = Size(720, 1280)
                    override fun sizeForHeight(requiredHeight: Int, aspectRatio: com.fenriro.sdk.core.AspectRatio) = Size(720, 1280)
                }
            }
        })
        ShadowStatFs.registerStats(koin.get<EditorSession>().getSessionDir(), 1_000_000, 1_000_000, 1_000_000)
        val clip = VideoRecordRange(
            durationMs = 10_000, speed = 1f, sourceUri = Uri.parse("file:///a.mp4"),
            drawParams = VideoDrawParams(ScaleType.ScaleTypeDefault, RectF()),
            type = EditorMode.GALLERY, pipApplied = false, containsAudio = true
        )
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = VideoTrimmerFragment.newInstance(VideoRangeList(listOf(clip)), null, false, null, false)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val trimmed = mutableListOf<List<VideoRecordRange>>()
        fragment.actionCallback = object : VideoTrimmerFragment.Callback {
            override fun onTrimmed(videoRanges: List<VideoRecordRange>, audioRange: TrackData?) {
                trimmed += videoRanges
            }
            override fun onTrimCancelled() {}
            override fun onTrimRangesEmpty() {}
        }
        // The action row lists the clip actions once its list is in place; trim opens the handles.
        val actions = fragment.binding.trimmerTimelineActionButtonsRecyclerView
        val start = System.currentTimeMillis()
        while (actions.childCount == 0 && System.currentTimeMillis() - start < 10_000) {
            Thread.sleep(10)
            idle()
        }
        (0 until actions.childCount).map { actions.getChildAt(it) }.single { it.tag == TrimmerAction.TRIM }.performClick()
        idle()
        val trimmer: TrimmerView = fragment.binding.singleTrimmerView
        assertEquals(View.VISIBLE, trimmer.visibility)
        assertEquals(1000, trimmer.width)

        // The thumb collector reports the clip's 10 s in 20 thumbs, as the device would; the
        // handles then span the whole clip.
        fragment.viewModel.trimThumbsListener.setListener(ResultVideoThumbsMeta(
            10_000_000, 20,
            listOf(ResultVideoThumbsMeta.SingleVideoRangeThumbsMeta(clip.mediaId, 0, 10_000_000, 20, Rotation.ROTATION_0, 1.0)),
            10_000_000
        ))
        idle()
        // At 1000 px, 16 px margins and sides and 45 px thumbs, the track is 20 thumbs, 900 px from
        // x 50: 90 px a second. The right handle goes from 10 s to 6 s, the left from 0 to 2 s.
        drag(trimmer, 958f, 958f - 360f)
        drag(trimmer, 36f, 36f + 180f)
        idle()
        assertEquals(4_000L, fragment.viewModel.trimRange!!.playToMs - fragment.viewModel.trimRange!!.playFromMs)

        // Done applies the range to the clip, which the timeline shows 4 s long, and done in the
        // preview saves the clips.
        fragment.binding.trimDoneBtn.performClick()
        idle()
        assertEquals(listOf(4_000L), fragment.viewModel.timelineState.value!!.durationList)
        fragment.binding.trimDoneBtn.performClick()
        idle()
        val clips = trimmed.single()
        assertEquals(clip.mediaId, clips.single().mediaId)
        assertEquals(2_000L, clips.single().playFromMs)
        assertEquals(6_000L, clips.single().playToMs)
    }
}
