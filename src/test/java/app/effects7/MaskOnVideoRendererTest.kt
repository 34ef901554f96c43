package app.effects7

import android.net.Uri
import android.util.Size
import app.dispatch.EffectLoadListener
import app.dispatch.ResolutionCalculator
import app.dispatch.Resolutions
import app.effects.lut.DefaultRenderParamsProvider
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.core.effects.RenderParamsProvider
import java.util.UUID
import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.core.effects.VisualMaskEffectDrawable
import editor.EditorInitializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The AR mask's renderer as the player's GL drawer gets it: from the editor's effect settings in
 * Koin (started as after a good licence; the licence gates the resolution cap, so the test hands
 * the size calculator). Each mask's effect is loaded into its AR player on first use, reported
 * once, and loaded again without a report after the mask was taken off.
 */
@RunWith(RobolectricTestRunner::class)
class MaskOnVideoRendererTest {

    @After
    fun stop() = stopKoin()

    private class Mask(override val effectUri: Uri) : VisualMaskEffectDrawable {
        override val name: String = effectUri.toString()
        override val cacheKey = "MASK_SHADER_KEY"
        override val renderParamsProvider: RenderParamsProvider = DefaultRenderParamsProvider()
        override val uuid: UUID = UUID.randomUUID()
        override val type = 4
        override fun createEffectRenderer(drawSize: Size): EffectRenderer = throw IllegalStateException()
    }

    @Test
    fun aMaskIsLoadedAndReportedOnceAndReloadedSilentlyAfterBeingTakenOff() {
        val koin = startKoin(EditorInitializer(RuntimeEnvironment.getApplication())).koin
        koin.loadModules(listOf(module {
            single<ResolutionCalculator> {
                object : ResolutionCalculator {
                    override fun closestResolution(target: Resolutions.Resolution) = target
                    override fun sizeFor(resolution: Resolutions.Resolution, aspectRatio: AspectRatio) = Size(36, 64)
                    override fun sizeForHeight(requiredHeight: Int, aspectRatio: AspectRatio) = Size(36, 64)
                }
            }
        }))
        val renderer = koin.get<EffectsSettings>().createMaskRenderer(36, 64)
        val events = ArrayList<String>()
        renderer.setCallback(object : EffectLoadListener {
            override fun onEffectLoadStarted(effectPath: String) { events += "started $effectPath" }
            override fun onEffectLoaded(effectPath: String) { events += "loaded $effectPath" }
        })
        val hat = Mask(Uri.parse("file:///masks/hat"))

        renderer.applyEffect(hat)
        renderer.applyEffect(hat)
        renderer.unloadEffect()
        renderer.applyEffect(hat)
        renderer.applyEffect(Mask(Uri.parse("file:///masks/glasses")))

        assertEquals(
            listOf("started file:///masks/hat", "loaded file:///masks/hat", "started file:///masks/glasses", "loaded file:///masks/glasses"),
            events,
        )
        assertEquals(Size(36, 64), renderer.sourceSize)
    }
}
