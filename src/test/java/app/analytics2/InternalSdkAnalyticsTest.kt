/*
 * Robolectric tests of the InternalSdkAnalytics reporter list and of VideoEditorEventReporter.
 * Reporters are added inside runBlocking and events go out through report(). The tests wait for
 * delivery by polling or with latches, each bounded at 30 seconds. The second test holds the first
 * reporter inside its callback while another thread adds a reporter, then checks that the later
 * reporter still receives the event. The last test checks that an unnamed event is logged and
 * dropped and that a named one is refused without a licence.
 */
package app.analytics2

import android.util.Log
import app.analytics.EditorEvent
import app.analytics.ExportEvent
import app.video.reporting.VideoEditorEventReporter
import app.video.resolution.ScreenType
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class InternalSdkAnalyticsTest {

    /**
     * Gives every event a one-entry map built from its toString; only the editor reporter test
     * uses it.
     */
    private val converter = object : InternalSdkAnalytics.PropertiesProvider {
        override fun toProperties(event: AnalyticsEvent): Map<String, Any> = mapOf("event" to event.toString())
    }

    @Test
    fun eachEventReachesEveryReporterInTheOrderAdded() {
        // CopyOnWriteArrayList because reporters may append from a delivery thread while the test
        // thread reads the list.
        val received = CopyOnWriteArrayList<String>()
        runBlocking {
            InternalSdkAnalytics.addReporter(object : InternalSdkAnalytics.Reporter {
                override fun report(event: AnalyticsEvent) { received += "first $event" }
            })
            InternalSdkAnalytics.addReporter(object : InternalSdkAnalytics.Reporter {
                override fun report(event: AnalyticsEvent) { received += "second $event" }
            })
        }
        val event = ExportEvent.ExportFinished(emptyList(), exportSuccess = true)
        InternalSdkAnalytics.report(event)

        val deadline = System.currentTimeMillis() + 30000
        // Polls for both entries for at most 30 seconds; if time runs out, the assertion below
        // shows what did arrive.
        while (received.size < 2 && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertEquals(listOf("first $event", "second $event"), received)
    }

    @Test
    fun aReporterAddedWhileAnEventIsDeliveredLeavesTheLaterReportersToReceiveIt() {
        val sent = ExportEvent.ExportFinished(emptyList(), exportSuccess = false)
        val delivering = CountDownLatch(1)
        val added = CountDownLatch(1)
        val received = CopyOnWriteArrayList<String>()
        runBlocking {
            InternalSdkAnalytics.addReporter(object : InternalSdkAnalytics.Reporter {
                override fun report(event: AnalyticsEvent) {
                    // The identity check makes only the event sent here block, so other events
                    // passing through this reporter return at once.
                    if (event === sent) { delivering.countDown(); added.await(30, TimeUnit.SECONDS) }
                }
            })
            InternalSdkAnalytics.addReporter(object : InternalSdkAnalytics.Reporter {
                override fun report(event: AnalyticsEvent) { if (event === sent) received += "later" }
            })
        }
        InternalSdkAnalytics.report(sent)

        // Another thread adds a reporter while the first one still holds the event.
        assertTrue(delivering.await(30, TimeUnit.SECONDS))
        runBlocking {
            InternalSdkAnalytics.addReporter(object : InternalSdkAnalytics.Reporter {
                override fun report(event: AnalyticsEvent) {}
            })
        }
        // Releasing the latch lets the first reporter return so delivery can go on to the later
        // reporters.
        added.countDown()

        val deadline = System.currentTimeMillis() + 30000
        while (received.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertEquals(listOf("later"), received)
    }

    @Test
    fun theEditorReporterSendsNamedEventsOnlyUnderALicence() {
        val reporter = VideoEditorEventReporter(converter)

        // An event with no name is logged and dropped.
        val unnamed = object : AnalyticsEvent {}
        reporter.report(unnamed)
        assertTrue(ShadowLog.getLogsForTag("VideoEditorReporter").any {
            it.type == Log.WARN && it.msg == "Cannot report event = $unnamed"
        })

        // The licence utility refused the token, so an editor opening is not sent.
        try {
            reporter.report(EditorEvent.VideoEditorOpened(ScreenType.CAMERA))
            fail("sent without a licence")
        } catch (expected: IllegalArgumentException) {
            assertTrue(expected.message!!.contains("SDK License is unknown"))
        }
        assertTrue(ShadowLog.getLogsForTag("FenriroLicense").none { it.msg.startsWith("Send event") })
    }
}
