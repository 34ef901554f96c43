/*
 * Checks that the auto-cut view model ends in the error state after startProcessing, while its
 * simulated progress has still moved above zero. Only the themes repository is real: it sits on a
 * data source whose network client passes every request through unchanged. Every other
 * collaborator is a proxy that throws on any call. The test waits by alternating a short real
 * sleep with advancing the main looper's clock, so both threaded work and delayed main-thread
 * posts can move forward.
 */
package autocut

import android.os.Looper
import app.autocut.AutoCutDataSource
import app.autocut.AutoCutSettings
import app.autocut.AutoCutThemesRepository
import app.autocut.NetworkConfig
import app.autocut.ThemeJsonParser
import app.core.DefaultAutoCutTrackInfoSource
import app.editor2.EditorEffects
import app.effects.pool.EffectRendererFactory
import app.effects.pool.EffectRendererPool
import app.video.resolution.AutoCutThemeProvider
import java.lang.reflect.Proxy
import okhttp3.Interceptor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AutoCutViewModelTest {

    private val context = RuntimeEnvironment.getApplication()

    // The screen's collaborators that loading themes never reaches.
    private inline fun <reified T> unused(): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, method, _ -> error("${method.name} called") } as T

    @Test
    fun withoutTheLicensedEngineProcessingEndsInTheErrorScreen() {
        // The interceptor forwards each request untouched, so the repository's requests go out
        // exactly as built.
        val repository = AutoCutThemesRepository(
            AutoCutThemeProvider(),
            ThemeJsonParser(),
            AutoCutDataSource(
                context,
                NetworkConfig(Interceptor { it.proceed(it.request()) }).autoCutApi,
                AutoCutSettings(),
                DefaultAutoCutTrackInfoSource
            )
        )
        // A proxy's error names the called method, so a call that reaches one fails the test with
        // that name.
        val viewModel = AutoCutViewModel(
            context, EffectRendererPool(unused<EffectRendererFactory>()), unused(), unused(), unused(), repository,
            unused(), unused(), unused(), EditorEffects(), unused()
        )

        viewModel.startProcessing()
        val looper = shadowOf(Looper.getMainLooper())
        // Up to 100 rounds, each 20 ms real and 200 ms of looper time, so at most 20 s simulated;
        // return@repeat only skips the rest of one round, so later rounds just recheck the state.
        repeat(100) {
            if (viewModel.viewState.value == ScreenState.ScreenStateError) return@repeat
            Thread.sleep(20)
            looper.idleFor(Duration.ofMillis(200))
        }

        assertEquals(ScreenState.ScreenStateError, viewModel.viewState.value)
        // The simulated processing progress counts meanwhile.
        assert(viewModel.processingProgress.value > 0)
    }
}
