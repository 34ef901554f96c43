/*
 * Builds StickerService with Retrofit against a MockWebServer at /v1/ and wraps it in
 * GiphyStickerLoader with the rating "g". The tests check the request each call sends and how the
 * answer maps. An empty query goes to trending, a sticker without fixed_height_small is dropped,
 * and a 404 on search throws NotFound.
 */
package com.fenriro.sdk.veui.data.stickers

import app.editor2.Sticker
import app.editor2.StickerPage
import app.network.converter.JsonConverterFactory
import com.fenriro.sdk.veui.data.StickerLoadingException
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import retrofit2.Retrofit

/**
 * The video editor's sticker loader against a server on this machine that answers as GIPHY does.
 */
class GiphyStickerLoaderTest {

    private val server = MockWebServer()
    private val loader = GiphyStickerLoader(
        Retrofit.Builder().baseUrl(server.url("/v1/")).addConverterFactory(JsonConverterFactory.create()).build()
            .create(StickerService::class.java),
        "g",
    )

    @After
    fun stop() = server.shutdown()

    @Test
    fun trendingStickersComeAsAPageAndThoseWithoutAPreviewAreLeftOut() = runBlocking {
        // "b" has only an original image and no preview.
        server.enqueue(MockResponse().setBody("""{"data":[
            {"id":"a","title":"Cat","images":{"fixed_height_small":{"url":"https://s/a.gif"},"original":{"url":"https://o/a.gif"}}},
            {"id":"b","title":"Dog","images":{"original":{"url":"https://o/b.gif"}}}],
            "pagination":{"offset":50,"total_count":120,"count":2}}"""))

        val bundle = loader.loadStickers("", 50)

        assertEquals(listOf(Sticker("a", "https://s/a.gif", "https://o/a.gif", "Cat")), bundle.stickers)
        // The three numbers are offset, total_count and count, in that order.
        assertEquals(StickerPage(50, 120, 2), bundle.pagination)
        assertEquals("/v1/stickers/trending?offset=50&rating=g&limit=50", server.takeRequest().path)
    }

    @Test
    fun aSearchTheServerRefusesIsNotFound() = runBlocking {
        server.enqueue(MockResponse().setResponseCode(404))

        val error = runCatching { loader.loadStickers("cat", 0) }.exceptionOrNull()

        // assertSame passes, so NotFound is one shared instance rather than a new exception for
        // each failure.
        assertSame(StickerLoadingException.NotFound, error)
        assertEquals("/v1/stickers/search?q=cat&offset=0&rating=g&limit=50", server.takeRequest().path)
    }
}
