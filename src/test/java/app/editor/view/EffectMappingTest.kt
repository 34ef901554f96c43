/*
 * Tests how the editor's object effects are mapped for drafts and for playback. One test starts
 * the editor's Koin to get the file store, turns a blur and a sticker into serializable effects,
 * and checks the blur's mask file. Another builds a new blur and maps it onto a two-clip
 * SegmentIndex, checking where the blur sits and which windows it covers. The last test compacts a
 * timeline with a gap and shifts a sticker's start. Koin is stopped after every test so the next
 * one can start it again.
 */
package app.editor.view

import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelUuid
import android.util.Size
import app.effects.model.TimelineItem
import app.network.MediaFileStore
import app.video.util.SegmentIndex
import com.fenriro.sdk.veui.data.session.SerializableObjectEffect
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.ObjectEffect.BlurEffect.ShapeType
import editor.EditorInitializer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.UUID

/** Mapping the editor's effects for drafts: saving them, and moving them along the timeline. */
@RunWith(RobolectricTestRunner::class)
class EffectMappingTest {

    /**
     * A getter, so each read fetches the application Robolectric set up for the running test.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @After
    fun stopEditor() = stopKoin()

    /**
     * A circle blur on a 400 by 200 area, lasting 1000 ms from startMs.
     */
    private fun blur(timelineIndex: Int, startMs: Long) = createBlurEffect(
        ShapeType.CircleShapeType, context, startMs, Size(400, 200), timelineIndex, 1000L,
        arrayListOf(), true, 100
    )

    /**
     * A sticker that starts at 500 ms and lasts 2000 ms.
     */
    private fun sticker(timelineIndex: Int) = ObjectEffect.StickerEffect(
        ParcelUuid(UUID.randomUUID()), 500L, 2000L, timelineIndex,
        ObjectEffectCoordinatesParams(10f, 20f, 30f, 40f, 1f, 0f), Uri.parse("file:///wave.gif"), "wave", "https://hi/wave.gif"
    )

    @Test
    fun aDraftSavesTheBlurMaskToAFileAndKeepsTheStickerAsItIs() {
        // The effects' file store as the editor's Koin gives it after a good licence.
        val store = startKoin(EditorInitializer(context)).koin.get<MediaFileStore>()
        val blur = blur(0, 0L)
        val sticker = sticker(1)

        // The list keeps its order, so index 0 is the blur; its mask bitmap is written to a PNG
        // named after the blur's uuid.
        val saved = listOf(blur, sticker).toSerializableObjects(store)

        assertEquals(2, saved.size)
        val savedBlur = saved[0] as SerializableObjectEffect.SerializableBlurEffect
        val maskFile = File(savedBlur.bitmapUri.path!!)
        assertTrue(maskFile.name, maskFile.name == "${blur.uuid}.png" && maskFile.length() > 0)
        assertEquals("CircleShapeType", savedBlur.type)
        assertEquals(context.getString(com.misavia.learning.R.string.timeline_pixelation_effect_title) to 1, savedBlur.title to savedBlur.titleIndex)
        val savedSticker = saved[1] as SerializableObjectEffect.SerializableStickerEffect
        assertEquals(listOf(sticker.uri, "https://hi/wave.gif", 500L, 2000L, 1), listOf(savedSticker.uri, savedSticker.hiResUrl, savedSticker.startOnTimelineMs, savedSticker.effectDurationMs, savedSticker.timelineIndex))
        assertEquals(sticker.coordinatesParams3, savedSticker.coordinatesParams)
    }

    @Test
    fun aNewBlurSitsInTheMiddleOfTheVideoAndIsDrawnOverItsOwnTime() {
        val blur = blur(0, 1500L)
        // The 100 by 100 box is centred in the 400 by 200 area: x = (400 - 100) / 2 = 150 and y =
        // (200 - 100) / 2 = 50.
        assertEquals(ObjectEffectCoordinatesParams(150f, 50f, 100f, 100f, 1f, 0f), blur.coordinatesParams2)
        // Two clips of 1 s and 2 s: the blur runs from 0.5 s into the second to 1.5 s into it.
        val segments = SegmentIndex().apply { durations.put(0, 1000); durations.put(1, 2000); total = 3000 }

        val visual = toBlurVisualEffect(blur, segments)

        // The start at 1500 ms is past the 1000 ms first clip, so it falls in window 1 at 500 ms;
        // the end at 1500 + 1000 = 2500 ms falls in window 1 at 1500 ms.
        assertEquals(listOf(1, 500, 1500, 1, 1500, 2500), listOf(visual.startWindow, visual.startTime, visual.startTotal, visual.endWindow, visual.endTime, visual.endTotal))
        assertSame(blur.maskBitmap, (visual.drawable as app.effects4.BitmapEffectDrawable).bitmap)
        assertEquals(blur.uuid, visual.stableUuid)
        // The corners, top-left, top-right, bottom-left, bottom-right, of the box as placed.
        val corners = FloatArray(8).also { visual.drawable.renderParamsProvider.renderParams!!.duplicate().get(it) }
        // Each corner is offset from (150, 50) by the box's 100 by 100 size.
        assertArrayEquals(floatArrayOf(150f, 50f, 250f, 50f, 150f, 150f, 250f, 150f), corners, 0.01f)
    }

    @Test
    fun removingATrackClosesTheFirstGapAndShiftedEffectsKeepTheirEnd() {
        val first = blur(0, 0L)
        val third = sticker(2)
        val timeline = arrayListOf<TimelineItem>(third, first)

        val compacted = timeline.compactTimeline()

        // The order stays; only what stood above the gap moves down.
        assertEquals(listOf(1, 0), compacted.map { it.timelineIndex })
        assertSame(first, compacted[1])
        val noGap = ArrayList(compacted)
        // With no gap, the same list instance comes back rather than a copy.
        assertSame(noGap, noGap.compactTimeline())

        val shifted = third.withShiftedTiming(300L, 300L, SegmentIndex())
        // Moving the start from 500 ms by 300 gives 800 ms, and the duration falls from 2000 to
        // 1700 ms, so the end stays at 2500 ms.
        assertEquals(800L to 1700L, shifted.startOnTimelineMs to shifted.effectDurationMs)
        assertEquals(third.startOnTimelineMs + third.effectDurationMs, shifted.startOnTimelineMs + shifted.effectDurationMs)
    }
}
