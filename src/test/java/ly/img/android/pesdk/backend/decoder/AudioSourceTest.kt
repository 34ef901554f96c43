/*
 * Checks how AudioSource.cacheUriIfNeeded treats three kinds of address: a web track is downloaded
 * into a local file once, a file uri is left alone, and an address that serves nothing keeps its
 * uri. A local HTTP server serves one path and counts the requests it gets, so the test can tell
 * whether a second source for the same address fetches again. The server is stopped in the finally
 * block, so a failed assertion does not leave it listening.
 */
package ly.img.android.pesdk.backend.decoder

import android.net.Uri
import app.state.events.SettingsList
import com.sun.net.httpserver.HttpServer
import core.AppContext
import editor.EditorType
import java.io.File
import java.net.InetSocketAddress
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AudioSourceTest {

    @Test
    fun aTrackOnTheWebIsCopiedIntoTheCacheOnceAndOneThatCantBeFetchedKeepsItsAddress() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.context = app
        val handler = StateHandler(app, EditorType.VESDK, SettingsList(EditorType.VESDK))
        var requests = 0
        // Port 0 lets the system pick a free port, which is read back through server.address.port
        // when the addresses are built.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/song.mp3") { exchange ->
                requests++
                val body = "ID3 song".toByteArray()
                // The exact body length is sent, so the client reads these bytes and then stops.
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        try {
            val web = Uri.parse("http://127.0.0.1:${server.address.port}/song.mp3")
            val source = AudioSource.create(web)
            source.cacheUriIfNeeded(handler)
            // After caching, the source's uri points at a local file that holds the served bytes.
            assertEquals("file", source.uri.scheme)
            assertEquals("ID3 song", File(source.uri.path!!).readText())
            // A fresh source for the same address must reuse the cached copy, so the server still
            // counts a single request.
            AudioSource.create(web).cacheUriIfNeeded(handler)
            assertEquals(1, requests)

            // A file here is read where it is; an address that answers nothing stays as it is.
            val local = Uri.fromFile(File(app.cacheDir, "local.mp3"))
            // The file is never written, yet its uri must come back unchanged.
            assertEquals(local, AudioSource.create(local).also { it.cacheUriIfNeeded(handler) }.uri)
            val gone = Uri.parse("http://127.0.0.1:${server.address.port}/gone.mp3")
            // The server has no context for this path, so it answers 404, and the uri must stay
            // the web address.
            assertEquals(gone, AudioSource.create(gone).also { it.cacheUriIfNeeded(handler) }.uri)
        } finally {
            server.stop(0)
        }
    }
}
