package app.export

import android.net.Uri
import android.os.Looper
import android.util.Log
import android.util.Size
import app.analytics2.AnalyticsEvent
import app.analytics2.InternalSdkAnalytics
import app.effects.model.EffectStack
import app.export2.EncoderDelegate
import app.video.resolution.VideoRangeList
import com.fenriro.sdk.core.AspectRatio
import kotlinx.coroutines.Deferred
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ForegroundExportFlowManagerTest {
    /** Counts what the flow asks of the encoder; the licence refusal must keep it from starting. */
    private val encoder = object : EncoderDelegate {
        var sessions = 0
        var stops = 0
        override fun createSessionWithOptions(params: ExportTaskParams, listener: ExportListener):
            Deferred<List<ExportResultData>> = throw AssertionError("export started")
        override fun start() { stops++ }
        override fun createSession(params: ExportTaskParams): Deferred<Result<ExportedPreview>> {
            sessions++
            throw AssertionError("preview started")
        }
    }

    private val manager = ForegroundExportFlowManager(
        encoder, DefaultExportNavigator(), Uri.parse("file:///export"), EmptyActionSupplier(),
        ExportErrorClassifier(), SimpleExportBundleProvider(),
        object : InternalSdkAnalytics.PropertiesProvider {
            override fun toProperties(event: AnalyticsEvent): Map<String, Any> = emptyMap()
        },
    )

    @Test
    fun theExportWaitsForTheLicenceCheckAndARefusedLicenceStartsNothing() {
        var started = false
        val params = ExportTaskParams(VideoRangeList(emptyList()), EffectStack(), emptyList(), 1f,
            coverFrameSize = Size(360, 640), aspect = AspectRatio(0.5625), doOnStart = { started = true })
        manager.setListener(params)

        // The check runs in the background and answers on the main thread.
        val refused = { ShadowLog.getLogsForTag("FenriroLicense").any { it.type == Log.ERROR && it.msg.contains("revoked or expired") } }
        // Up to 30 s: the check answers late on a busy machine.
        repeat(600) {
            if (!refused()) {
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        assertTrue(refused())
        assertEquals(false, started)
        assertEquals(0, encoder.sessions)
        assertEquals(ExportState.Idle, manager.getState().value)

        // Releasing stops the encoder and reports a cancel.
        manager.release()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, encoder.stops)
        assertEquals(ExportState.Stopped(ExportStopMode.CANCEL), manager.getState().value)
    }
}
