/*
 * Drives ActivityStarterModule the way JavaScript does, through a React context resumed on a plain
 * Robolectric activity, with Koin started from EditorInitializer and a SupportCheck that always
 * passes. Each promise appends its outcome to `settled`: a resolved value as it is, a rejection as
 * "rejected: " plus its message. runFlow takes the activity the module started for a result and
 * builds it. It optionally lets the test act on it, then passes its result code and intent back
 * through the context, which settles the pending promise. The tests cover the entry points, the
 * drafts, the export result and the captcha calls.
 */
package com.misavia.learning

import android.app.Activity
import android.net.Uri
import androidx.core.os.bundleOf
import app.dispatch.SupportCheck
import app.export.ExportState
import app.export.ExportedVideo
import app.video.resolution.ScreenType
import app.welvefen.flow.ExportResultObserver
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.fenriro.sdk.ve.flow.WelveFenActivity
import editor.EditorInitializer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowPowerManager
import java.io.File

/**
 * The `ActivityStarter` module as JavaScript calls it, from the app's screen, with Koin started as
 * the program does after a good licence. The flow it opens still meets the licence (whose stand-in
 * refuses) and closes, which JavaScript hears as a cancel.
 */
@RunWith(RobolectricTestRunner::class)
// Its own sandbox: VideoEditorUtils reads the device check once per sandbox, and here the device
// is one the editor supports (GL rendering, which the check asks, is absent).
@Config(instrumentedPackages = ["app.video.util"])
class ActivityStarterModuleTest {

    private val app = RuntimeEnvironment.getApplication()
    private val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Resuming the host makes `screen` the current activity, which is the one the module starts
     * the flow from.
     */
    private val context = ReactApplicationContext(app).apply { onHostResume(screen) }
    /**
     * Holds every settled promise in call order, so a test can check either the last entry or the
     * whole list.
     */
    private val settled = ArrayList<Any?>()

    /**
     * Property initializers and init blocks run in declaration order, so Koin is started before
     * `starter` below is constructed.
     */
    init {
        startKoin(EditorInitializer(app))
        // This module is loaded after the initializer's modules, and its SupportCheck lambda
        // always answers true.
        loadKoinModules(module { single<SupportCheck> { SupportCheck { true } } })
    }

    private val starter = ActivityStarterModule(context)

    /**
     * Both callbacks read argument 0. For a rejection that argument is a map whose "message" is
     * recorded.
     */
    private fun promise() = PromiseImpl({ settled += it[0] }, { settled += "rejected: " + (it[0] as ReadableMap).getString("message") })

    @After
    fun stop() {
        // Koin is global, and startKoin fails if it is already running, so each test stops it for
        // the next one.
        stopKoin()
    }

    /** The flow that the module started, built and closed; its result goes back as the host hands it on. */
    private fun runFlow(settle: (WelveFenActivity) -> Unit = {}): WelveFenActivity {
        val started = shadowOf(screen).nextStartedActivityForResult
        // The result is matched by this request code when it is passed back through
        // onActivityResult.
        assertEquals(starter.EDITOR_RESULT_ID, started.requestCode)
        val flow = Robolectric.buildActivity(WelveFenActivity::class.java, started.intent).setup().get()
        settle(flow)
        // Hands back whatever result code and intent the flow set before it finished, so the
        // pending promise settles.
        context.onActivityResult(screen, started.requestCode, shadowOf(flow).resultCode, shadowOf(flow).resultIntent)
        return flow
    }

    @Test
    fun eachEntryPointOpensTheFlowThereWithTheScreenKeptOnAndTheRefusedLicenceResolvesNull() {
        val clip = Uri.parse("file:///sdcard/clip.mp4")
        val entries = listOf("camera" to ScreenType.CAMERA, "drafts" to ScreenType.DRAFTS, "gallery" to ScreenType.GALLERY,
            "editor" to ScreenType.EDITOR, "trimmer" to ScreenType.TRIMMER)
        for ((entry, screenType) in entries) {
            starter.openVideoEditor(entry, Arguments.createArray().apply { pushString(clip.toString()) }, "video", promise())
            // The module holds a wake lock while the flow is open.
            assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld)
            val flow = runFlow()
            assertEquals(screenType, flow.getEntryPoint())
            // The editor and the trimmer open on the clips JavaScript gave.
            val clips = flow.intent.getParcelableArrayExtra("EXTRA_PREDEFINED_VIDEOS")!!.toList()
            // Only the editor and trimmer entries carry the clip. The other entries get an empty
            // array.
            assertEquals(if (entry == "editor" || entry == "trimmer") listOf(clip) else emptyList<Uri>(), clips)
            assertTrue(flow.isFinishing)
            // The flow closes without a result, so each promise resolves with null.
            assertEquals(null, settled.last())
        }
        // There are five entries, with one settled value each and no rejection.
        assertEquals(5, settled.size)
    }

    @Test
    fun theDraftsGoToJavaScriptAndTheChosenOneOpensTheFlowOnIt() {
        // Two saved drafts besides the open one, as the editor's sessions.json keeps them.
        val sessions = File(app.filesDir, "sessions").apply { mkdirs() }
        // Three drafts are saved. Because "current" is 0, the first one is treated as open and
        // getDrafts leaves it out.
        val drafts = listOf(1772452800000L, 1772539200000L, 1772625600000L).map { created ->
            JSONObject().put("sameDayIndex", 1).put("preview", "").put("created_at", created).put("duration", 5_000)
                .put("dir", File(sessions, created.toString()).apply { mkdirs() }.absolutePath)
        }
        File(sessions, "sessions.json").writeText(JSONObject().put("current", 0).put("available", JSONArray(drafts)).toString())

        starter.getDrafts(promise())
        val list = settled.single() as ReadableArray
        // The two remaining drafts come back with the larger created_at first, and each sequenceId
        // is its created_at as text.
        assertEquals(listOf("1772625600000", "1772539200000"), (0 until list.size()).map { list.getMap(it).getString("sequenceId") })
        // folderURL is the draft's "dir" as written to sessions.json.
        assertEquals(File(sessions, "1772539200000").absolutePath, list.getMap(1).getString("folderURL"))

        // Opens the second listed draft by its sequenceId.
        starter.openVideoEditorWithDraft(list.getMap(1).getString("sequenceId")!!, "video", promise())
        val flow = runFlow()
        assertEquals(ScreenType.DRAFTS, flow.getEntryPoint())
        // The flow receives the saved draft that matches that creation time.
        assertEquals(1772539200000L, flow.predefinedDraft!!.creationTimestampMs)
    }

    @Test
    fun aDraftThatIsNotSavedIsRejectedAndOpensNoFlow() {
        // No sessions.json is written in this test, so no saved draft matches the id.
        starter.openVideoEditorWithDraft("1772452800000", "video", promise())
        assertEquals(listOf<Any?>("rejected: Draft not found"), settled)
        // A null here means the module started no activity.
        assertEquals(null, shadowOf(screen).nextStartedActivityForResult)
    }

    @Test
    fun theFlowsExportReachesJavaScriptAndAResultWithoutDataIsRejected() {
        // Behind the licence the flow's export ends in a success, which the flow hands back.
        starter.openVideoEditor("camera", Arguments.createArray(), "video", promise())
        val video = ExportedVideo(Uri.parse("file:///out/video.mp4"), 720, 1280, Uri.parse("file:///out/audio.m4a"),
            Uri.parse("file:///out/preview.mp4"), 3_000)
        val output = bundleOf("export_output" to bundleOf("analytics" to "{\"effects\":2}"))
        // The observer is fed a Success on the flow before the flow's result is passed back, so
        // the promise resolves with the export.
        runFlow { ExportResultObserver(it).onChanged(ExportState.Success(listOf(video), Uri.EMPTY, Uri.EMPTY, output)) }
        val result = settled.single() as ReadableMap
        // videoUri and audioUri come from the exported video, and analytics comes from the string
        // under export_output.
        assertEquals(listOf("file:///out/video.mp4", "file:///out/audio.m4a", "{\"effects\":2}"),
            listOf("videoUri", "audioUri", "analytics").map { result.getString(it) })

        starter.openVideoEditor("camera", Arguments.createArray(), "video", promise())
        // Takes the started intent off the queue. The result below is then sent directly, as
        // RESULT_OK with no data.
        shadowOf(screen).nextStartedActivityForResult
        context.onActivityResult(screen, starter.EDITOR_RESULT_ID, Activity.RESULT_OK, null)
        assertEquals("rejected: No video export data", settled.last())
    }

    @Test
    fun theCaptchaClientIsMadeForTheSiteKeyAndItsTokenRefusedIsRejected() {
        starter.initCaptcha("site-key", promise())
        starter.getCaptchaToken("LOGIN", promise())
        // initCaptcha resolves true, and the later token request is rejected.
        assertEquals(listOf(true, "rejected: Couldn't get token"), settled)
    }
}
