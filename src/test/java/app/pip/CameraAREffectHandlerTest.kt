/*
 * Runs the camera AR effect handler against a 64 × 64 SimpleEffectPlayer behind a
 * LazyCameraHolder. The plan allows only the effect named "Glasses", and the repository throws if
 * asked to fetch or download. Masks are folders in a temporary directory, each holding a
 * config.json. Applying a mask inside the plan loads its path into the shared player and sets the
 * active and allowed states, while applying one outside the plan puts the handler back on
 * emptyEffect. A second test checks that beautification toggles on and off and clears the current
 * mask.
 */
package app.pip

import android.content.Context
import android.os.Looper
import android.util.Size
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.analytics2.ContentSource
import app.analytics2.ExternalEventDispatcher
import app.background.ArEffectMapper
import app.background.BasicEffect
import app.camera.LazyCameraHolder
import app.dispatch.EffectPlayer2
import app.dispatch.EffectPlayerController
import app.effects.ui.StringListProvider
import app.pictureinpicture.PlayerFactory
import app.texture.ExoPlayerPipSource
import ar.renrenix.ArEffectRepository
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.arcloud.data.source.model.EffectsLoadingResult
import com.fenriro.sdk.core.effects.ArEffectInfo
import com.fenriro.sdk.core.effects.SimpleEffectPlayer
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CameraAREffectHandlerTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * The controller below returns this same instance, so the test can read effectPath from it
     * after applyEffect.
     */
    private val player = SimpleEffectPlayer(Size(64, 64))

    // The camera that the screen's holder builds, over the AR effect player.
    private val camera = LazyCameraHolder(context, object : EffectPlayerController {
        override fun start() {}
        override fun stop() {}
        override fun getEffectPlayer(): EffectPlayer2 = player
        // This builds a fresh player sized to the screen, which is not the instance the test
        // inspects.
        override fun createPlayer(screenSize: Size) = SimpleEffectPlayer(screenSize)
    }, PlayerFactory { c, _ -> ExoPlayerPipSource(c) })

    // The plan allows the masks named here.
    private val plan = object : ArEffectMapper {
        // Support is decided by name alone, so the "Hat" mask falls outside the plan.
        override fun isSupported(effect: ArEffect) = effect.name == "Glasses"
        override fun toEffectItem(info: ArEffectInfo) = BasicEffect(info)
        override fun release() {}
    }

    private val repository = object : ArEffectRepository {
        override fun getEffectsLiveData(): LiveData<EffectsLoadingResult<List<ArEffect>>> = MutableLiveData()
        // A throwing fetch fails the test if it is ever called, so masks reach the handler only
        // through applyEffect.
        override suspend fun fetchEffects() = error("the camera screen loads no effects here")
        override suspend fun downloadEffect(p0: ArEffect) = error("the camera screen downloads no effects here")
        override fun setFavoriteIds(favoriteIds: Set<String>) {}
    }

    /**
     * Dispatchers.Unconfined starts coroutine work in the caller's thread until the first
     * suspension, so the work of applyEffect begins before the call returns.
     */
    private val handler = CameraAREffectHandler(
        context, camera, "camera", repository, Dispatchers.Unconfined, StringListProvider { emptyList() },
        StringListProvider { emptyList() }, plan, ExternalEventDispatcher(object : ContentSource {
            override fun onEventReceived(event: String) {}
        }), "camera"
    )

    private fun mask(name: String, config: String): ArEffect {
        val dir = folder.newFolder(name)
        dir.resolve("config.json").writeText(config)
        // The mask's uri is its folder path, which is the value the player's effectPath is
        // compared with.
        return ArEffect(name = name, uri = dir.path)
    }

    @Test
    fun aMaskInThePlanLoadsIntoTheCamerasPlayerAndOneOutsideItIsCancelled() {
        val glasses = mask("Glasses", """{"userTextAreas": [{"area": "Hello"}]}""")
        handler.applyEffect(glasses)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(glasses.uri, player.effectPath)
        assertEquals(true, handler.hasActiveEffectState.value)
        // A mask with a text area is allowed to take the user's text.
        assertEquals(true, handler.effectAllowedState.value!!.content)

        handler.applyEffect(mask("Hat", "{}"))
        shadowOf(Looper.getMainLooper()).idle()
        // Hat is outside the plan, so the handler falls back to emptyEffect and both states turn
        // false.
        assertEquals(handler.emptyEffect, handler.currentEffect)
        assertEquals(false, handler.hasActiveEffectState.value)
        assertEquals(false, handler.effectAllowedState.value!!.content)
    }

    @Test
    fun beautificationTogglesAndLeavesNoMaskActive() {
        handler.applyEffect(mask("Glasses", "{}"))
        // Turning beautification on returns true and clears the mask just applied, and the second
        // toggle returns false.
        assertEquals(true, handler.toggleBeautification())
        assertEquals(handler.emptyEffect, handler.currentEffect)
        assertEquals(false, handler.toggleBeautification())
        // Once beautification is off, its intensity reads 0.
        assertEquals(0f, handler.beautificationIntensity)
    }
}
