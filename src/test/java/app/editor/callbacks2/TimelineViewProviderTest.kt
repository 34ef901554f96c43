/*
 * Builds TimelineContainerV2View in a plain FragmentActivity, with the timeline view provider that
 * Koin registers under videoEditingEffectTimelineViewProvider once EditorInitializer has started
 * Koin. The test gives the timeline one 10 s clip and thumbnail metadata, then a text effect and a
 * pixelation effect. It then reads back the label of each block the effect container holds.
 */
package app.editor.callbacks2

import android.graphics.Bitmap
import android.graphics.RectF
import android.net.Uri
import android.os.Looper
import android.os.ParcelUuid
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import app.background.EditorMode
import app.editor2.OverlayRenderer
import app.network.ScaleType
import app.network.VideoDrawParams
import app.subtitle.TextOnVideoAppearanceParams
import app.video.resolution.VideoRecordRange
import app.video.util.SegmentIndex
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread.ResultVideoThumbsMeta
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.editor.v2.TimelineContainerV2View
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineEffectsContainerView.Companion.unwrapContentView
import editor.EditorInitializer
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The V2 editor's timeline draws its effects with the block provider Koin gives it: a text shows
 * as its text, a pixelation as its title.
 */
@RunWith(RobolectricTestRunner::class)
class TimelineViewProviderTest {

    @After
    fun stop() {
        // Koin's context is global, so it is stopped after each test to let the next startKoin
        // run.
        stopKoin()
    }

    @Test
    fun theEditorsTimelineShowsATextAndAPixelationAsTheirBlocks() {
        val koin = startKoin(EditorInitializer(RuntimeEnvironment.getApplication())).koin
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val timeline = TimelineContainerV2View(activity, null)
        activity.setContentView(timeline)
        // The provider is set before any clip or effect is given, so every block built later comes
        // from it.
        timeline.setTimelineViewProvider(koin.get<OverlayRenderer>(named("videoEditingEffectTimelineViewProvider")))
        timeline.setTimelineCount(2)
        timeline.updateRangesAndTransitions(listOf(VideoRecordRange(
            durationMs = 10_000, speed = 1f, sourceUri = Uri.parse("file:///a.mp4"),
            drawParams = VideoDrawParams(ScaleType.ScaleTypeDefault, RectF()),
            type = EditorMode.GALLERY, pipApplied = false, containsAudio = true
        )), emptyList())
        // Each idle runs the timeline's work queued on the main looper before the next step relies
        // on it.
        idle()
        // The thumbnail metadata carries an empty thumbnail list.
        timeline.setThumbsMeta(ResultVideoThumbsMeta(10_000_000, 10, emptyList(), 10_000_000))
        idle()

        val coordinates = ObjectEffectCoordinatesParams(0f, 0f, 10f, 10f, 1f, 0f)
        val bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
        // The text's block shows its appearance text, Hi.
        val text = ObjectEffect.TextEffect(
            ParcelUuid(UUID.randomUUID()), 1000, 2000, 0, coordinates,
            appearanceParams = TextOnVideoAppearanceParams("Hi", null, 1, 80f, intArrayOf(2), 0, 0, 0, false, "sans", false, 0),
            bitmap = bitmap
        )
        // The pixelation's block shows its title, Pixelation 1.
        val blur = ObjectEffect.BlurEffect(
            ParcelUuid(UUID.randomUUID()), 4000, 1000, 1, coordinates, 0L, false, "Pixelation 1", 1,
            ObjectEffect.BlurEffect.ShapeType.CircleShapeType, bitmap, 10
        )
        // Both effects go in one call, and the blocks are expected in that same order.
        timeline.setEffectTracks(listOf(text, blur), SegmentIndex())
        idle()

        // unwrapContentView reaches past each block's wrapper to the TextView inside it.
        val blocks = timeline.binding.timelineContainer.binding.timelineEffectContainerView.children
            .map { (it.unwrapContentView() as TextView).text.toString() }
            .toList()
        assertEquals(listOf("Hi", "Pixelation 1"), blocks)
    }

    /**
     * Runs everything queued on the main looper, where the timeline's posted work waits.
     */
    private fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
    }
}
