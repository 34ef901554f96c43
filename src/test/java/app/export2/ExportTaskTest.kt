package app.export2

import android.net.Uri
import android.util.Size
import app.dispatch.ResolutionCalculator
import app.dispatch.Resolutions
import app.effects.model.EffectStack
import app.effects7.EffectsSettings
import app.export.ExportListener
import app.export.ExportParams
import app.export4.VideoDecoderFactory
import app.video.resolution.VideoRangeList
import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.export.internal.exceptions.ExportStoppedException
import editor.EditorInitializer
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * The export task as the runner starts it, behind the runner's licence read (the task itself reads
 * no licence). A stop ends it and leaves it free: the runner's next session waits on a task whose
 * lock is still held.
 */
@RunWith(RobolectricTestRunner::class)
class ExportTaskTest {

    @After
    fun stop() = stopKoin()

    private val context = RuntimeEnvironment.getApplication()

    private val listener = object : ExportListener {
        override fun onProgress(progress: Int) = throw AssertionError("nothing is exported")
        override fun onFinished(output: File) = throw AssertionError("nothing is exported")
    }

    private val params = ExportParams(Resolutions.ResolutionSetHigh.instance, AspectRatio(0.5625), EffectStack(),
        VideoRangeList(emptyList()), false, context.cacheDir, ".mp4", "export_1", 1f, emptyList(), Uri.EMPTY,
        null, Size(36, 64), false)

    @Test
    fun aStopEndsTheExportAndLeavesTheTaskFreeForTheNextSession() {
        val koin = startKoin(EditorInitializer(context)).koin
        // The licence gates the resolution cap, so the test hands the size calculator.
        koin.loadModules(listOf(module {
            single<ResolutionCalculator> {
                object : ResolutionCalculator {
                    override fun closestResolution(target: Resolutions.Resolution) = target
                    override fun sizeFor(resolution: Resolutions.Resolution, aspectRatio: AspectRatio) = Size(36, 64)
                    override fun sizeForHeight(requiredHeight: Int, aspectRatio: AspectRatio) = Size(36, 64)
                }
            }
        }))
        val settings = koin.get<EffectsSettings>()

        // A stop that comes before the export starts.
        val early = ExportTask().apply { stopRequested = true }
        val first = runCatching { early.export(context, listener, VideoDecoderFactory, settings, "export_1", params, false) }
        assertTrue(first.exceptionOrNull() is ExportStoppedException)
        assertFalse(early.lock.isLocked)

        // A stop that comes while the task sets up its GL context and renderers (here, as the
        // mask renderer is made).
        val task = ExportTask()
        val stopping = object : EffectsSettings {
            override fun createMaskRenderer(width: Int, height: Int) =
                settings.createMaskRenderer(width, height).also { task.stopRequested = true }
        }
        val second = runCatching { task.export(context, listener, VideoDecoderFactory, stopping, "export_1", params, false) }
        assertTrue(second.exceptionOrNull() is ExportStoppedException)
        assertFalse(task.lock.isLocked)
        // The stop is cleared as the export ends, so it doesn't carry over.
        assertFalse(task.stopRequested)
    }
}
