/*
 * Checks StickersViewModel's paging and errors against a MockWebServer that answers in GIPHY's
 * JSON shape. viewModel sets giphy.api.url and starts Koin, so each test relies on stop to stop
 * Koin before the next one starts it. The model asks for trending offset 0 as soon as it is made.
 * Each loadStickers(offset, query) call then makes one request, to trending for an empty query and
 * to search otherwise, so responses are queued in that order. Tests read stickersData and
 * loadingErrorLiveData through await, and the server's paths show the offset and query each call
 * sent.
 */
package app.editor.stickers

import android.os.Looper
import app.editor2.Sticker
import com.fenriro.sdk.veui.data.StickerLoadingException
import editor.EditorInitializer
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The video editor's sticker sheet model, loading from a server on this machine that answers as GIPHY does. */
@RunWith(RobolectricTestRunner::class)
class StickersViewModelTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own server.
     */
    private val server = MockWebServer()

    @After
    fun stop() {
        stopKoin()
        server.shutdown()
        System.clearProperty("giphy.api.url")
    }

    /** The model as the program makes it: from Koin, started after a good licence, asking the giphy.api.url server. */
    private fun viewModel(): StickersViewModel {
        System.setProperty("giphy.api.url", server.url("/").toString())
        return startKoin(EditorInitializer(RuntimeEnvironment.getApplication())).koin.get()
    }

    /**
     * The small preview becomes the Sticker's preview URL and the original its hi-res URL, as the
     * expected Sticker in the first test shows.
     */
    private fun page(id: String) = MockResponse().setBody("""{"data":[
        {"id":"$id","title":"$id","images":{"fixed_height_small":{"url":"https://s/$id.gif"},"original":{"url":"https://o/$id.gif"}}}],
        "pagination":{"offset":0,"total_count":120,"count":1}}""")

    /** Runs the main looper until the model's work has come back. */
    private fun <T> await(read: () -> T?): T {
        // Fails with "nothing came" after 30 s; the 10 ms sleep gives the loading thread time
        // between idles.
        val end = System.currentTimeMillis() + 30000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("nothing came")
    }

    @Test
    fun theSheetOpensOnTrendingStickersAndAnEmptyNextPageKeepsThem() {
        server.enqueue(page("wave"))
        // Answers the loadStickers(1, "") call with no stickers.
        server.enqueue(MockResponse().setBody("""{"data":[]}"""))
        val viewModel = viewModel()
        // The loading marker shows until the first page comes.
        assertEquals(listOf(StickerItem.Loading), viewModel.stickersData.value)

        val first = await { viewModel.stickersData.value?.takeIf { StickerItem.Loading !in it } }

        assertEquals(listOf(StickerItem.Success(Sticker("wave", "https://s/wave.gif", "https://o/wave.gif", "wave"))), first)
        assertEquals("/v1/stickers/trending?offset=0&rating=&limit=50&api_key=YOUR_API_KEY", server.takeRequest().path)
        // The offset is sent as given: 1 here gives offset=1, not a page of 50 further on.
        viewModel.loadStickers(1, "")
        // Nothing more to show once stickers are there is a failed next page, and the list stays.
        assertSame(StickerLoadingException.LoadMore, await { viewModel.loadingErrorLiveData.value })
        assertEquals(first, viewModel.stickersData.value)
        assertEquals("/v1/stickers/trending?offset=1&rating=&limit=50&api_key=YOUR_API_KEY", server.takeRequest().path)
    }

    @Test
    fun aSearchWithoutResultsShowsItsOwnErrorAndANewSearchCanStart() {
        server.enqueue(page("wave"))
        // Answers the search for "nothing".
        server.enqueue(MockResponse().setResponseCode(404))
        server.enqueue(page("cat"))
        val viewModel = viewModel()
        await { viewModel.stickersData.value?.takeIf { StickerItem.Loading !in it } }

        viewModel.loadStickers(0, "nothing")

        assertSame(StickerLoadingException.NotFound, await { viewModel.loadingErrorLiveData.value })
        // A search that finds nothing empties the list, where an empty next page left the trending
        // stickers in place.
        assertEquals(emptyList<StickerItem>(), viewModel.stickersData.value)
        viewModel.loadStickers(0, "cat")
        val found = await { viewModel.stickersData.value?.takeIf { it.isNotEmpty() && StickerItem.Loading !in it } }
        assertEquals("cat", (found.single() as StickerItem.Success).sticker.id)
        // All three requests in order: the opening trending page, then both searches at offset 0.
        assertEquals(listOf("/v1/stickers/trending?offset=0&rating=&limit=50&api_key=YOUR_API_KEY", "/v1/stickers/search?q=nothing&offset=0&rating=&limit=50&api_key=YOUR_API_KEY",
            "/v1/stickers/search?q=cat&offset=0&rating=&limit=50&api_key=YOUR_API_KEY"), List(3) { server.takeRequest().path })
    }

    @Test
    fun aNextPageFollowsTheStickersAlreadyShown() {
        server.enqueue(page("wave"))
        server.enqueue(page("cat"))
        val viewModel = viewModel()
        await { viewModel.stickersData.value?.takeIf { StickerItem.Loading !in it } }

        viewModel.loadStickers(1, "")

        // Waits until the second sticker is appended and the loading marker is gone.
        val both = await { viewModel.stickersData.value?.takeIf { it.size == 2 && StickerItem.Loading !in it } }
        assertEquals(listOf("wave", "cat"), both.map { (it as StickerItem.Success).sticker.id })
    }
}
