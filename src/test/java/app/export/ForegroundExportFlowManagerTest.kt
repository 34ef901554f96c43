/*
 * Drives ForegroundExportFlowManager through a refused licence and, past the licence, through
 * whole export flows with encoders that just hand back fixed results. The first test lets the real
 * licence check run and polls the log and the main looper until it refuses. The other tests build
 * the manager from the application's Koin with the encoder replaced, call its private
 * runExportFlow directly as the check's callback would, and poll until the state settles on
 * Success or Error. Finished-export analytics events are gathered in a shared list and checked
 * against that state, against the files written to the export folder and against the result given
 * to the ResultFinisher.
 */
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import android.app.Activity
import android.graphics.Bitmap
import androidx.appcompat.app.AppCompatActivity
import app.analytics.ExportEvent
import app.dispatch.DispatcherHolder
import app.network.VideoInfo
import app.welvefen.flow.ResultFinisher
import editor.EditorInitializer
import files.FileUtils
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.io.IOException
import java.time.Duration
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

@RunWith(RobolectricTestRunner::class)
class ForegroundExportFlowManagerTest {
    /** Counts what the flow asks of the encoder; the licence refusal must keep it from starting. */
    private val encoder = object : EncoderDelegate {
        // Counts preview session requests; createSession throws right after counting, so any value
        // above 0 means a preview was started.
        var sessions = 0
        var stops = 0
        override fun createSessionWithOptions(params: ExportTaskParams, listener: ExportListener):
            Deferred<List<ExportResultData>> = throw AssertionError("export started")
        // release reaches the encoder through start(), so this counts it as a stop.
        override fun start() { stops++ }
        override fun createSession(params: ExportTaskParams): Deferred<Result<ExportedPreview>> {
            sessions++
            throw AssertionError("preview started")
        }
    }

    /**
     * Built directly with the encoder above; only the first test uses this field.
     */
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
        // doOnStart sets started, so started staying false shows the flow never got past the
        // licence.
        val params = ExportTaskParams(VideoRangeList(emptyList()), EffectStack(), emptyList(), 1f,
            coverFrameSize = Size(360, 640), aspect = AspectRatio(0.5625), doOnStart = { started = true })
        // Passing the params to setListener begins the flow, with the licence check first.
        manager.setListener(params)

        // The check runs in the background and answers on the main thread.
        val refused = { ShadowLog.getLogsForTag("FenriroLicense").any { it.type == Log.ERROR && it.msg.contains("revoked or expired") } }
        // Up to 30 s: the check answers late on a busy machine.
        repeat(600) {
            // Once the refusal is logged, the remaining rounds do nothing, so the loop costs
            // little after the answer arrives.
            if (!refused()) {
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        assertTrue(refused())
        // After the refusal nothing has run: doOnStart was not called, no preview session was
        // asked for, and the state is still Idle.
        assertEquals(false, started)
        assertEquals(0, encoder.sessions)
        assertEquals(ExportState.Idle, manager.getState().value)

        // Releasing stops the encoder and reports a cancel.
        manager.release()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, encoder.stops)
        assertEquals(ExportState.Stopped(ExportStopMode.CANCEL), manager.getState().value)
    }

    /**
     * Stands where the export controller stands: that one can't be built here, since its runner
     * reads the licence info, which only a good licence sets. It hands back what it is given.
     */
    private class Encoder(val preview: Result<ExportedPreview>, val videos: List<ExportResultData>) : EncoderDelegate {
        /**
         * Counts video export sessions, so the preview-failure test can show that none began.
         */
        var videoSessions = 0
        /**
         * Hands back a Deferred that is already complete, so awaiting the preview never suspends.
         */
        override fun createSession(params: ExportTaskParams) = CompletableDeferred(preview)
        override fun createSessionWithOptions(params: ExportTaskParams, listener: ExportListener):
            Deferred<List<ExportResultData>> {
            videoSessions++
            return CompletableDeferred(videos)
        }
        override fun start() {}
    }

    /**
     * ExportFinished events from the analytics reporter; the reporter adds to this list and the
     * wait loop reads it, both under the list's own lock.
     */
    private val reported = mutableListOf<ExportEvent.ExportFinished>()

    /**
     * The flow manager as the application's Koin builds it, with [encoder] for the controller.
     * What follows a good licence (the check's callback) runs directly; the check never passes.
     */
    private fun runBehindTheLicence(koin: Koin, encoder: EncoderDelegate, params: ExportTaskParams, reports: Boolean = true): ExportState {
        // allowOverride lets this factory replace the application's encoder definition, so the
        // controller gets the given encoder.
        koin.loadModules(listOf(module { factory<EncoderDelegate> { encoder } }), allowOverride = true)
        // The application's ExportViewController is the flow manager; the cast gives access to its
        // state and to its private flow method.
        val flow = koin.get<ExportViewController>() as ForegroundExportFlowManager
        runBlocking {
            // Registers a reporter that keeps only ExportFinished events.
            InternalSdkAnalytics.addReporter(object : InternalSdkAnalytics.Reporter {
                override fun report(event: AnalyticsEvent) {
                    synchronized(reported) { if (event is ExportEvent.ExportFinished) reported += event }
                }
            })
        }
        // runExportFlow is private and suspending, so it is looked up by reflection with a
        // Continuation as its last parameter and made accessible.
        val afterLicence = ForegroundExportFlowManager::class.java
            .getDeclaredMethod("runExportFlow", ExportTaskParams::class.java, Continuation::class.java)
            .apply { isAccessible = true }
        // Starts the flow on DispatcherHolder's main dispatcher and job without waiting for it;
        // the loop below drives it forward.
        CoroutineScope(DispatcherHolder.instance.mainDispatcher).launch(DispatcherHolder.instance.job) {
            // suspendCoroutineUninterceptedOrReturn passes the coroutine's continuation to the
            // reflective call and returns its result as is, so a suspension inside runExportFlow
            // suspends this coroutine as a direct call would.
            suspendCoroutineUninterceptedOrReturn<Unit> { afterLicence.invoke(flow, params, it) }
        }
        val done = { flow.getState().value.let { it is ExportState.Success || it is ExportState.Error } }
        // Runs at most 3000 rounds: each sleeps 10 ms for background work and then advances the
        // main looper by 10 ms, and rounds stop doing work once the state is Success or Error.
        repeat(3000) { if (!done()) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)) } }
        val analytics = { synchronized(reported) { reported.isNotEmpty() } }
        // The analytics event can arrive after the state has settled, so when a report is expected
        // the test waits up to another 30 s; tests that expect no report skip this wait.
        if (reports) repeat(3000) { if (!analytics()) Thread.sleep(10) }
        return flow.getState().value!!
    }

    /**
     * Empty timeline and effect stack; only doOnStart differs between tests.
     */
    private fun params(onStart: () -> Unit = {}) = ExportTaskParams(VideoRangeList(emptyList()), EffectStack(),
        emptyList(), 1f, coverFrameSize = Size(360, 640), aspect = AspectRatio(0.5625), doOnStart = onStart)

    /**
     * The duration given here is what the meta file shows as video_duration, 2000 in the success
     * test.
     */
    private fun info(durationMs: Long) =
        VideoInfo(1200, durationMs, Size(720, 1280), 0.5625, EffectStack(), emptyList(), emptyList())

    @Test
    fun behindTheLicenceTheFlowWritesTheMetaAndPreviewFilesReportsAndHandsTheResultToTheFinisher() {
        val koin = startKoin(EditorInitializer(RuntimeEnvironment.getApplication())).koin
        try {
            val cover = File(RuntimeEnvironment.getApplication().cacheDir, "cover.png")
            // Writes a real 36x64 PNG, so the copied preview can be compared byte for byte.
            cover.outputStream().use { Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            val video = ExportedVideo(Uri.parse("file:///export/export_1.mp4"), 720, 1280, Uri.EMPTY, Uri.EMPTY, 2000)
            // The preview points at the cover file, and the single video succeeds with 2000 ms of
            // info.
            val encoder = Encoder(Result.success(ExportedPreview(Uri.fromFile(cover))),
                listOf(ExportResultData(Result.success(video), info(2000))))
            var starts = 0
            val params = params { starts++ }
            // This Uri comes back as export_input in the Success's additional export data.
            params.additionalExportData = Uri.parse("content://editor/draft")

            val state = runBehindTheLicence(koin, encoder, params) as ExportState.Success

            assertEquals(1, starts)
            // doOnStart ran once and was then cleared on the params.
            assertEquals(null, params.doOnStart)
            assertEquals(listOf(video), state.videoList)
            // Both files go to the export folder: the cover's copy and the export event's properties.
            val exportDir = FileUtils.fromUri(koin.get<Uri>(named("exportDir")))
            assertEquals(Uri.fromFile(File(exportDir, "exported_preview.png")), state.preview)
            assertTrue(cover.readBytes().contentEquals(File(exportDir, "exported_preview.png").readBytes()))
            // The meta file is JSON holding the success flag, the video count and the duration
            // from info(2000).
            val meta = JSONObject(File(exportDir, "exported_meta.txt").readText())
            assertEquals(Uri.fromFile(File(exportDir, "exported_meta.txt")), state.metaUri)
            assertEquals(true, meta.getBoolean("export_success"))
            assertEquals(1, meta.getInt("video_count"))
            assertEquals(2000, meta.getInt("video_duration"))
            assertEquals(Uri.parse("content://editor/draft"), state.additionalExportData.getParcelable<Uri>("export_input"))
            // Exactly one finished event was reported, and it is marked successful.
            assertEquals(true, reported.single().exportSuccess)

            // The activity's export observer hands a success to the finisher, which ends the editor with it.
            val editor = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
            koin.get<ResultFinisher>().finishWithResult(editor, state)
            assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
            val handed = shadowOf(editor).resultIntent.getParcelableExtra<ExportState.Success>("EXTRA_EXPORTED_SUCCESS")!!
            // The Success passed through the intent keeps its meta and preview Uris.
            assertEquals(state.metaUri, handed.metaUri)
            assertEquals(state.preview, handed.preview)
        } finally {
            // Koin is stopped even when an assertion fails, so the next test can start it again.
            stopKoin()
        }
    }

    @Test
    fun aPreviewThatFailsEndsTheFlowBeforeAnyVideoIsExported() {
        val koin = startKoin(EditorInitializer(RuntimeEnvironment.getApplication())).koin
        try {
            // A failed preview; the video list is empty because no video session should be asked
            // for.
            val encoder = Encoder(Result.failure(IllegalStateException("Could not load preview for export!")), emptyList())
            // reports = false, so no finished event is waited for.
            val state = runBehindTheLicence(koin, encoder, params(), reports = false)

            // The failed preview ends in an Error with type 1, and no video session was created.
            assertEquals(ExportState.Error(1), state)
            assertEquals(0, encoder.videoSessions)
        } finally {
            stopKoin()
        }
    }

    @Test
    fun aFailedVideoEndsInItsClassifiedErrorWithNoFilesAndIsReportedAsFailed() {
        val koin = startKoin(EditorInitializer(RuntimeEnvironment.getApplication())).koin
        try {
            val exportDir = FileUtils.fromUri(koin.get<Uri>(named("exportDir")))
            // Deletes any meta file left by an earlier test, so the check below that the file is
            // missing is about this run.
            File(exportDir, "exported_meta.txt").delete()
            // The preview succeeds with an empty Uri, and the one video fails with an IOException.
            val encoder = Encoder(Result.success(ExportedPreview(Uri.EMPTY)),
                listOf(ExportResultData(Result.failure(IOException("No space left")), info(0))))

            val state = runBehindTheLicence(koin, encoder, params())

            // An I/O failure is the export result error (2).
            assertEquals(ExportState.Error(2), state)
            // No meta file is written when a video fails.
            assertFalse(File(exportDir, "exported_meta.txt").exists())
            assertEquals(false, reported.single().exportSuccess)
        } finally {
            stopKoin()
        }
    }

    @Test
    fun aMetaFileThatCannotBeWrittenEndsInTheResultErrorAndIsReportedAsFailed() {
        val koin = startKoin(EditorInitializer(RuntimeEnvironment.getApplication())).koin
        val exportDir = FileUtils.fromUri(koin.get<Uri>(named("exportDir")))
        // A folder stands where the meta file goes.
        val meta = File(exportDir, "exported_meta.txt").apply { deleteRecursively(); File(this, "x").mkdirs() }
        try {
            val video = ExportedVideo(Uri.parse("file:///export/export_1.mp4"), 720, 1280, Uri.EMPTY, Uri.EMPTY, 2000)
            val encoder = Encoder(Result.success(ExportedPreview(Uri.EMPTY)),
                listOf(ExportResultData(Result.success(video), info(2000))))

            val state = runBehindTheLicence(koin, encoder, params())

            // Every video succeeded, but the export is reported by the state it ends in.
            assertEquals(ExportState.Error(2), state)
            assertEquals(false, reported.single().exportSuccess)
        } finally {
            // The folder is removed afterwards so that later tests can write the meta file.
            meta.deleteRecursively()
            stopKoin()
        }
    }
}
