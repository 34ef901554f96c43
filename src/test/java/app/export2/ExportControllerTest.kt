/*
 * Starts the application's Koin as EditorInitializer sets it up and checks three parts of the
 * export wiring. Getting the ExportViewController fails, with the licence error as the root cause.
 * The TimelineProcessor plans a single task into an emptied export folder and adds a watermark to
 * a copy of the effects. The ResultFinisher ends the editor with a result or without one. Koin
 * starts in the field initializer of each test instance and stops after each test.
 */
package app.export2

import android.app.Activity
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import app.effects.model.EffectStack
import app.export.ExportState
import app.export.ExportViewController
import app.export.ExportedVideo
import app.export.TimelineProcessor
import app.video.resolution.VideoRangeList
import app.welvefen.flow.ResultFinisher
import crop.AlignedBitmapDrawable
import editor.EditorInitializer
import files.FileUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.error.InstanceCreationException
import org.koin.core.qualifier.named
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ExportControllerTest {
    /** Koin as the application starts it after a good licence; the export comes from it. */
    private val koin = startKoin(EditorInitializer(RuntimeEnvironment.getApplication())).koin

    @After
    fun stopEditor() = stopKoin()

    @Test
    fun theExportResolvesUpToTheRunnerWhichTheUnknownLicenceStops() {
        // Every definition the controller and its runner read resolves; the runner's own licence
        // check is what refuses.
        val error = runCatching { koin.get<ExportViewController>() }.exceptionOrNull()
        assertTrue(error is InstanceCreationException)
        // generateSequence follows cause links until one is null, so last() is the root cause
        // beneath Koin's wrapping exceptions.
        val cause = generateSequence(error) { it.cause }.last()
        assertTrue(cause is IllegalArgumentException)
        assertTrue(cause.message!!.startsWith("SDK License is unknown!"))
    }

    @Test
    fun theTaskPlannerEmptiesTheExportDirectoryAndWatermarks() {
        val exportDir = FileUtils.fromUri(koin.get<Uri>(named("exportDir")))
        // A stale file is written first, creating the folder if needed, so the test can show that
        // planning clears it.
        val stale = File(exportDir, "export_old.mp4").apply { parentFile!!.mkdirs(); writeText("old") }
        val effects = EffectStack()

        // Plans from an empty timeline and an empty effect stack; the result holds exactly one
        // task.
        val tasks = koin.get<TimelineProcessor>().process(effects, VideoRangeList(emptyList()), emptyList(), 1.5f)

        val task = tasks.single()
        assertFalse(stale.exists())
        assertEquals(exportDir, task.destDir)
        // The file name is export_ followed by groups of eight and six digits, with no extension.
        assertTrue(task.fileName.matches(Regex("export_\\d{8}_\\d{6}")))
        // volumeVideo is 1, not the 1.5 passed as the last argument.
        assertEquals(1f, task.volumeVideo)
        // The watermark goes on a copy; the editor's stack keeps its effects.
        assertTrue(effects.visualStack.isEmpty())
        assertTrue(task.effects.visualStack.single().drawable is AlignedBitmapDrawable)
    }

    @Test
    fun theResultFinisherHandsASuccessBackAndEndsTheEditor() {
        val finisher = koin.get<ResultFinisher>()
        val video = ExportedVideo(Uri.parse("file:///export/v.mp4"), 1080, 1920, Uri.EMPTY, Uri.EMPTY, 4500)
        val success = ExportState.Success(listOf(video), Uri.EMPTY, Uri.EMPTY, bundleOf())

        val editor = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
        finisher.finishWithResult(editor, success)
        // Finishing the editor with a Success sets RESULT_OK and puts the Success under
        // EXTRA_EXPORTED_SUCCESS.
        assertTrue(editor.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        val handed = shadowOf(editor).resultIntent.getParcelableExtra<ExportState.Success>("EXTRA_EXPORTED_SUCCESS")
        assertEquals(listOf(video), handed!!.videoList)

        // Without a success the editor ends with no result.
        val cancelled = Robolectric.buildActivity(AppCompatActivity::class.java).create().get()
        finisher.finishWithResult(cancelled, null)
        assertTrue(cancelled.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).resultCode)
    }
}
