/*
 * Drives EditorAREffectHandler over a stub ArEffectRepository whose effects LiveData the test
 * fills by hand. The stub's downloadEffect fails for the mask named Cat and succeeds for every
 * other mask. One string-list provider gives the handler nothing and the other gives Hat and Cat.
 * The event dispatcher collects every event it receives into events. The test reads the handler's
 * mask list after the cloud's result arrives, then downloads two masks and checks the event log
 * and the error LiveData.
 */
package app.editor

import android.net.Uri
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.analytics2.ContentSource
import app.analytics2.ExternalEventDispatcher
import app.effects.ui.StringListProvider
import ar.renrenix.ArEffectRepository
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.arcloud.data.source.model.EffectsLoadingResult
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.IOException

/** The video editor's AR masks, over a repository that answers as the AR cloud does. */
@RunWith(RobolectricTestRunner::class)
class EditorAREffectHandlerTest {

    /**
     * Raw event strings as the content source receives them; the test parses them as JSON.
     */
    private val events = mutableListOf<String>()
    private val loaded = MutableLiveData<EffectsLoadingResult<List<ArEffect>>>()
    /**
     * One instance is kept, so the error shown can be matched to this exact exception.
     */
    private val offline = IOException("offline")
    private val repository = object : ArEffectRepository {
        override fun getEffectsLiveData() = loaded
        override suspend fun fetchEffects() = EffectsLoadingResult.Success(emptyList<ArEffect>())
        override suspend fun downloadEffect(effect: ArEffect) =
            if (effect.name == "Cat") EffectsLoadingResult.Error(offline) else EffectsLoadingResult.Success(effect)
        override fun setFavoriteIds(favoriteIds: Set<String>) = Unit
    }
    private val handler = EditorAREffectHandler(
        RuntimeEnvironment.getApplication(), repository,
        object : StringListProvider { override fun provide() = emptyList<String>() },
        object : StringListProvider { override fun provide() = listOf("Hat", "Cat") },
        { 0 },
        ExternalEventDispatcher(object : ContentSource { override fun onEventReceived(event: String) { events += event } }),
    )

    @Test
    fun theEditorListsTheCloudsMasksInItsOrderAndADownloadedMaskIsLoggedOrItsErrorShown() {
        // Observing forever keeps both LiveData active, so they hold values the test can read.
        handler.effectsData.observeForever {}
        handler.errorsData.observeForever {}
        loaded.value = EffectsLoadingResult.Success(listOf(
            ArEffect(name = "Beauty", uri = "beauty"), ArEffect(name = "Cat", uri = "https://c/cat.zip", preview = "https://c/cat.png"),
            ArEffect(name = "Dog", typeId = 1000), ArEffect(name = "Hat", uri = "hat", preview = "/masks/hat.png"),
            ArEffect(name = "Background", uri = "background"),
        ))

        // Only the cloud's masks, the category entry and the background left out, in the given order.
        val masks = handler.effectsData.value!!
        // The order is Hat then Cat, as the second provider lists them, although the cloud sent
        // Cat before Hat.
        assertEquals(listOf("Hat", "Cat"), masks.map { it.title })
        // A bare path preview becomes a file URI, while an https preview stays as it is.
        assertEquals(listOf(Uri.parse("file:///masks/hat.png"), Uri.parse("https://c/cat.png")), masks.map { it.previewUri })
        assertEquals(Uri.parse("https://c/cat.zip"), masks[1].effectUri)

        runBlocking {
            // Both downloads get the runBlocking scope, so the block doesn't return until work the
            // handler launches in that scope is done.
            handler.downloadEffect("Hat", this)
            handler.downloadEffect("Cat", this)
        }
        // Idling the main looper lets results posted there reach events and errorsData.
        shadowOf(Looper.getMainLooper()).idle()

        // Only the successful Hat download is logged, and only once.
        assertEquals("mask_downloaded" to "Hat", JSONObject(events.single()).let { it.getString("tag") to it.getString("name") })
        assertEquals(offline, handler.errorsData.value!!.content)
        // After both downloads, no mask counts as selected.
        assertEquals(emptySet<String>(), handler.currentSelectedNames())
    }
}
