/*
 * Checks the camera view model when it is built over a picture-in-picture source video. It
 * verifies that the recording limit comes from the video's duration, that the microphone starts
 * muted, and that the headphone warning is delivered once. Koin is started in the constructor with
 * a resolution calculator of fixed size, and stopped after the test, so each test instance gets
 * its own container. The source is a one-byte cache file whose single track is registered with
 * Robolectric's media extractor before the view model is resolved.
 */
package app.camera.ui

import android.media.MediaFormat
import android.net.Uri
import android.os.Bundle
import android.util.Size
import androidx.activity.ComponentActivity
import app.dispatch.ResolutionCalculator
import app.dispatch.Resolutions
import app.pictureinpicture.PictureInPictureSourceParams
import com.fenriro.sdk.core.AspectRatio
import editor.EditorInitializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import java.io.File

/** The camera screen over a picture-in-picture video: its sound and the microphone's. */
@RunWith(RobolectricTestRunner::class)
class CameraViewModelPipAudioTest {

    private val context = RuntimeEnvironment.getApplication()

    init {
        // JUnit builds a new instance for each test, so this start pairs with the stopKoin in the
        // @After method.
        startKoin(EditorInitializer(context))
        // The licence refuses here: the sizes are the ones a licence gives.
        loadKoinModules(module {
            // Every target resolution maps to itself and every size query gives 720x1280, whatever
            // the aspect ratio.
            single<ResolutionCalculator> {
                object : ResolutionCalculator {
                    override fun closestResolution(target: Resolutions.Resolution) = target
                    override fun sizeFor(resolution: Resolutions.Resolution, aspectRatio: AspectRatio) = Size(720, 1280)
                    override fun sizeForHeight(requiredHeight: Int, aspectRatio: AspectRatio) = Size(720, 1280)
                }
            }
        })
    }

    @After
    fun stopEditor() = stopKoin()

    @Test
    fun theMicrophoneStartsMutedAndTurningItOnSuggestsHeadphonesOnce() {
        val video = Uri.fromFile(File(context.cacheDir, "pip.mp4").apply { writeBytes(ByteArray(1)) })
        // KEY_DURATION is in microseconds: 15_000_000 µs is 15 s, which the view model reports as
        // the 15_000 ms checked below.
        val format = MediaFormat.createVideoFormat("video/avc", 64, 64).apply { setLong(MediaFormat.KEY_DURATION, 15_000_000L) }
        // The track is keyed by the file's URI, the same URI the view model gets in its source
        // params.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(context, video, null), format, ByteArray(0))
        val screen = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val viewModel: CameraViewModel = screen.getViewModel { parametersOf(PictureInPictureSourceParams(video), Bundle()) }
        assertEquals(15_000L, viewModel.maxRecordingDurationMs)
        assertEquals(true, viewModel.micMuted.value)
        assertNull(viewModel.pipAudioWarning.value)

        // The first false call yields a warning event whose content is true. After a true then
        // false call, the current event yields no unhandled content.
        viewModel.updateRecordButton(false)
        assertEquals(true, viewModel.pipAudioWarning.value!!.getContentIfNotHandled())
        viewModel.updateRecordButton(true)
        viewModel.updateRecordButton(false)
        assertNull(viewModel.pipAudioWarning.value!!.getContentIfNotHandled())
    }
}
