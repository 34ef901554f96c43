/*
 * Tests ThumbCollectorThread through its ThumbCollectorHandler. requestParams hands a layout of
 * videos to the collector's thread, which reports the thumb layout through setListener and
 * failures through onError on the consumer. The test collects these reports in metas and errors.
 * It waits for them by idling the main looper, then stops the thread with cancelAndInterrupt.
 */
package com.fenriro.sdk.ve.thumbs

import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.os.ParcelUuid
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.IOException
import java.util.UUID
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class ThumbCollectorTest {

    /**
     * Every layout the collector reports, in arrival order.
     */
    private val metas = mutableListOf<ThumbCollectorThread.ResultVideoThumbsMeta>()
    /**
     * Every failure reported through onError.
     */
    private val errors = mutableListOf<Throwable>()
    private val consumer = object : ThumbnailCallback {
        override fun onSuccess(thumbnails: Map<ParcelUuid, List<Bitmap>>) = Unit
        override fun onError(th: Throwable) { errors += th }
        override fun setListener(callback: ThumbCollectorThread.ResultVideoThumbsMeta) { metas += callback }
    }

    /**
     * Polls every 10 ms for up to 30 s, idling the main looper so posted results are delivered; on
     * timeout it returns quietly and the following assertion fails.
     */
    private fun awaitOnMainLooper(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 30000
        while (!done() && System.currentTimeMillis() < until) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun collectorLaysOutThumbsPerVideoAndReportsWhenNoneCanBeDecoded() {
        val thread = ThumbCollectorThread(RuntimeEnvironment.getApplication(), ThumbCollectorHandler2(consumer))
        val handler = thread.getHandler() as ThumbCollectorHandler
        val first = ParcelUuid(UUID.randomUUID())
        val second = ParcelUuid(UUID.randomUUID())
        // Ranges of 3 s and 4 s, so 7 s in all with 4 thumbs per screen.
        val params = ThumbRequestParams(
            ThumbRequestParams.ThumbsConfig(width = 64, height = 64, numPerScreen = 4.0, maxTotalDurationMs = 10_000),
            listOf(
                ThumbRequestParams.ThumbVideoRequestParams(first, Uri.parse("file:///a.mp4"), 0L..3000L),
                ThumbRequestParams.ThumbVideoRequestParams(second, Uri.parse("file:///b.mp4"), 1000L..5000L)
            )
        )
        assertTrue(handler.requestParams(params))
        awaitOnMainLooper { metas.isNotEmpty() }

        // 7 s of video fill the screen: 1.75 s a thumb, so 2 thumbs for 3 s and 3 for 4 s.
        val meta = metas.single()
        assertEquals(7_000_000L, meta.totalDurationMicroSec)
        assertEquals(5, meta.totalThumbsCount)
        // Counts round up: 3 / 1.75 ≈ 1.7 gives 2 and 4 / 1.75 ≈ 2.3 gives 3, total 5.
        assertEquals(listOf(2, 3), meta.videoRangesThumbsMeta.map { it.thumbsCount })
        assertEquals(first, meta.videoRangesThumbsMeta[0].uuid)
        // The second range's start of 1000 ms, in microseconds.
        assertEquals(1_000_000L, meta.videoRangesThumbsMeta[1].startOnSourceMicroSec)

        // The native collector stand-in decodes nothing, so both the first frames and the ranges
        // report a failure.
        ThumbCollectorHandler.collectFirstFramesNow(handler)
        awaitOnMainLooper { errors.size == 2 }
        assertTrue(errors.all { it is IOException })
        // Stops the collector's thread so it does not outlive the test.
        handler.cancelAndInterrupt()
    }

    @Test
    fun paramsChangedAndChangedBackBeforeTheChangeIsHandledAreTheOnesApplied() {
        val thread = ThumbCollectorThread(RuntimeEnvironment.getApplication(), ThumbCollectorHandler2(consumer))
        val handler = thread.getHandler() as ThumbCollectorHandler
        // Every request uses the same uuid and uri and differs only in its range.
        fun params(rangeMs: LongRange) = ThumbRequestParams(
            ThumbRequestParams.ThumbsConfig(width = 64, height = 64, numPerScreen = 4.0, maxTotalDurationMs = 10_000),
            listOf(ThumbRequestParams.ThumbVideoRequestParams(ParcelUuid(UUID(0, 1)), Uri.parse("file:///a.mp4"), rangeMs))
        )
        val current = params(0L..3000L)
        assertTrue(handler.requestParams(current))
        awaitOnMainLooper { metas.isNotEmpty() }

        // The collector's thread is held while the params change and change back.
        val held = CountDownLatch(1)
        val release = CountDownLatch(1)
        // Blocks the collector's thread inside this task until release opens.
        handler.post { held.countDown(); release.await() }
        // Once held opens, the thread is surely blocked, so both requests below are queued before
        // either is handled.
        held.await()
        assertTrue(handler.requestParams(params(0L..5000L)))
        // Back to the very params applied first.
        assertTrue(handler.requestParams(current))
        release.countDown()

        // Exactly one more layout is expected for the two queued changes.
        awaitOnMainLooper { metas.size == 2 }
        // The thread keeps the exact object passed, not the 5 s params in between.
        assertSame(current, thread.requestParams)
        // 3_000_000 µs comes from the 0..3000 ms range, not from the 5 s one.
        assertEquals(3_000_000L, metas.last().totalDurationMicroSec)
        handler.cancelAndInterrupt()
    }
}
