/*
 * Drives the sticker fragment inside a small editor host activity against a MockWebServer that
 * plays the sticker API, checking the requests it sends, the list it shows and the sticker it
 * hands back. The companion's dispatcher records each sticker request and fails the next
 * `failures` of them with 500. It answers a first page (offset=0) with one sticker, "cat" for
 * searches and "wave" otherwise, and any later page with an empty list. Each test opens the host
 * through open, then polls with settle until views or requests reach the awaited state.
 */
package giphy

import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.editor.ui.EditorActivity2
import app.editor.ui.EditorContextProvider
import core.AppContext
import customstickers.CustomStickerHost
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.giphy.model.state.GiphySettings
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.AfterClass
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.misavia.learning.R
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** The photo editor's GIPHY tab, hosted in an editor's activity and served by a local GIPHY. */
@RunWith(RobolectricTestRunner::class)
class GiphyStickerFragmentTest {
    /**
     * A host that gives the fragment one lazily made StateHandler bound to this activity, no
     * editor or themed context, and inflaters from the activity itself; getAssetConfig reads from
     * that same handler, so models the test sets are the ones the host returns.
     */
    class EditorActivity : FragmentActivity(), EditorContextProvider {
        private val handler by lazy { StateHandler(this) }
        override fun getStateHandler(): StateHandler = handler
        override fun getEditor(): EditorActivity2? = null
        override fun getThemedContext(): EditorActivity2.ThemedEditorContext? = null
        override fun getInflater(): LayoutInflater = LayoutInflater.from(this)
        override fun inflaterFor(theme: Int): LayoutInflater = LayoutInflater.from(this)
        override fun getAssetConfig(): AssetConfig = handler.getStateModel(AssetConfig::class.java)
    }

    /**
     * Every ImageSource the fragment reports through the listener set in open, in order of
     * arrival.
     */
    private val picked = ArrayList<ImageSource>()

    @Before
    fun clear() {
        // Both live in the companion and so outlive each test; without this reset one test's
        // requests or pending failures would leak into the next.
        requests.clear()
        failures = 0
    }

    // One local GIPHY for the class: the service reads its address from the setting once.
    companion object {
        /**
         * A copy-on-write list, because dispatch appends on the server's threads while the test
         * thread reads.
         */
        val requests = CopyOnWriteArrayList<RecordedRequest>()
        /**
         * Sticker requests still to answer with 500; dispatch counts it down once per failed
         * answer.
         */
        var failures = 0
        val server = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse {
                    // Paths outside /v1/stickers/ get 404 and are not recorded, so requests holds
                    // only sticker API calls.
                    if (!request.path!!.startsWith("/v1/stickers/")) return MockResponse().setResponseCode(404)
                    requests += request
                    if (failures > 0) return MockResponse().setResponseCode(500).also { failures-- }
                    // One sticker on the first page, and none after it.
                    if (!request.path!!.contains("offset=0&")) return MockResponse().setBody("""{"data":[]}""")
                    // For example, trending?offset=0&... yields the sticker "wave" and
                    // search?offset=0&...&q=cat yields "cat", while a path with offset=60 got the
                    // empty list above.
                    val id = if (request.path!!.contains("search")) "cat" else "wave"
                    return MockResponse().setBody("""{"data":[{"id":"$id","images":{"original":{"url":"${url("/$id.gif")}"},""" +
                        """"preview_gif":{"url":"${url("/$id-preview.gif")}"}}}]}""")
                }
            }
            start()
            System.setProperty("giphy.api.url", url("/").toString())
        }

        @JvmStatic
        @AfterClass
        fun stop() = server.shutdown()
    }

    /**
     * Sets the API key and language "de" before the fragment is added, so its first load already
     * sees them; commitNow attaches it to the content view at once.
     */
    private fun open(apiKey: String): Pair<EditorActivity, GiphyStickerFragment> {
        AppContext.context = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(EditorActivity::class.java).setup().get()
        activity.stateHandler.getStateModel(GiphySettings::class).apply { this.apiKey = apiKey; language = "de" }
        val fragment = GiphyStickerFragment().apply {
            listener = object : CustomStickerHost {
                override fun onImageSelected(imageSource: ImageSource) { picked += imageSource }
            }
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity to fragment
    }

    /**
     * Runs up to 1500 rounds of 20 ms real sleep plus 100 ms of main-looper time, returning as
     * soon as the condition holds; if it never does, it returns quietly and the next assertion
     * fails.
     */
    private fun settle(until: () -> Boolean) {
        // Up to 30 s: the local server answers late when the machine is loaded.
        repeat(1500) {
            if (until()) return
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    private fun list(fragment: GiphyStickerFragment) = fragment.requireView().findViewById<RecyclerView>(R.id.list)!!

    @Test
    fun showsTrendingThenSearchesAndHandsThePickedStickerToTheTool() {
        val (activity, fragment) = open(apiKey = "key-1")
        settle { list(fragment).adapter!!.itemCount == 1 }
        // The first request carries lang=de from open, a page of 60 from offset 0, rating g and
        // the key.
        assertEquals("/v1/stickers/trending?offset=0&limit=60&lang=de&rating=g&api_key=key-1", requests.first().path)

        fragment.requireView().findViewById<EditText>(R.id.search)!!.setText("cat")
        // Waits on the adapter's snapshot rather than its count, since the trending list already
        // held one item.
        settle { (list(fragment).adapter as GiphyStickerAdapter).snapshot().firstOrNull()?.id == "cat" }
        assertEquals("/v1/stickers/search?offset=0&limit=60&lang=de&rating=g&api_key=key-1&q=cat",
            requests.first { it.path!!.contains("search") }.path)
        // The search text is also stored as GiphySettings' label.
        assertEquals("cat", activity.stateHandler.getStateModel(GiphySettings::class).label)

        settle { list(fragment).findViewHolderForAdapterPosition(0) != null }
        list(fragment).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // A click on the first row hands over the original image's URL, not the preview's.
        assertEquals(server.url("/cat.gif").toString(), picked.single().uri.toString())
    }

    @Test
    fun asksForNothingWithoutAKeyAndRetriesAFailedLoad() {
        open(apiKey = "")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Without a key, a second of looper time passes and no request reaches the server.
        assertTrue(requests.isEmpty())

        failures = 1
        val (_, fragment) = open(apiKey = "key-2")
        val errorView = fragment.requireView().findViewById<View>(R.id.errorView)!!
        settle { errorView.visibility == View.VISIBLE }
        fragment.requireView().findViewById<View>(R.id.retry)!!.performClick()
        settle { list(fragment).adapter!!.itemCount == 1 }
        assertEquals(View.GONE, errorView.visibility)
        // The failed load, its retry and the next page that the list asks for once the first is shown.
        settle { requests.size >= 3 }
        assertEquals(3, requests.size)
    }
}
