/*
 * Runs StickersFragment as a dialog inside a Host activity, with Koin started from
 * EditorInitializer and the giphy.api.url property pointing at a MockWebServer. Responses are
 * queued in the order the sheet asks for them: the trending page as it opens, then any search.
 * page writes the test GIF to a temp file and gives its file URI as the small preview, so items
 * load without the network. await idles the main looper until a read returns non-null. Assertions
 * then read the host's picked list and close count and the server's recorded requests.
 */
package app.editor.stickers

import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.editor2.StickerEffectParams
import app.effects6.EffectPanelListener
import com.misavia.learning.R
import editor.EditorInitializer
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The video editor's GIPHY sticker sheet, shown by an editor screen that takes the picked sticker, against a server on this machine. */
@RunWith(RobolectricTestRunner::class)
class StickersFragmentTest {

    /**
     * Logs each picked sticker and counts panel closes, so a test can tell a pick from a close.
     */
    class Host : FragmentActivity(), EffectPanelListener {
        val picked = ArrayList<StickerEffectParams>()
        var closed = 0
        override fun onItemSelected(data: StickerEffectParams) { picked += data }
        override fun onPanelClosed() { closed++ }
    }

    private val server = MockWebServer()

    /** A GIF of two pixels by one. */
    private val gif = byteArrayOf(71, 73, 70, 56, 57, 97, 2, 0, 1, 0, -128, 0, 0, 0, 0, 0, -1, -1, -1,
        44, 0, 0, 0, 0, 2, 0, 1, 0, 0, 2, 2, 4, 10, 0, 59)

    @Before
    fun start() {
        // Set before Koin starts and before any sheet is shown, and cleared in stop, so each
        // test's own server is the one it reaches.
        System.setProperty("giphy.api.url", server.url("/").toString())
        startKoin(EditorInitializer(RuntimeEnvironment.getApplication()))
    }

    @After
    fun stop() {
        stopKoin()
        server.shutdown()
        System.clearProperty("giphy.api.url")
    }

    private fun page(id: String): MockResponse {
        // Each call makes a new temp file, and the page reports one sticker in all.
        val preview = Uri.fromFile(File.createTempFile(id, ".gif").apply { writeBytes(gif) })
        return MockResponse().setBody("""{"data":[{"id":"$id","title":"$id","images":{"fixed_height_small":{"url":"$preview"},
            "original":{"url":"https://o/$id.gif"}}}],"pagination":{"offset":0,"total_count":1,"count":1}}""")
    }

    private fun show(): Pair<Host, StickersFragment> {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        // A MaterialComponents theme, set before the sheet is shown, for the sheet's Material
        // views.
        host.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light)
        val sheet = StickersFragment()
        sheet.show(host.supportFragmentManager, "stickers")
        // Runs the show transaction so the sheet's binding exists before a test reads it.
        shadowOf(Looper.getMainLooper()).idle()
        return host to sheet
    }

    /** Runs the main looper until the sheet's work has come back. */
    private fun <T> await(read: () -> T?): T {
        // Sleeping 10 ms a pass lets the network and image threads move on between idles; after 30
        // s it fails with "nothing came".
        val end = System.currentTimeMillis() + 30000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("nothing came")
    }

    @Test
    fun theSheetListsTrendingStickersAndHandsThePickedOneToTheEditor() {
        server.enqueue(page("wave"))
        val (host, sheet) = show()

        // Waits for the first holder whose view carries the sticker data, since an earlier click
        // would hand nothing over.
        val item = await {
            sheet.binding.stickerList.findViewHolderForAdapterPosition(0)?.itemView
                ?.takeIf { it.getTag(R.id.tag_editor_sticker_data) != null }
        }
        item.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("wave"), host.picked.map { it.id })
        // A pick also removes the sheet.
        assertNull(host.supportFragmentManager.findFragmentByTag("stickers"))
        // A picked sticker is no closing of the panel.
        assertEquals(0, host.closed)
    }

    // The field takes 50 characters: a longer search is cut to them, and the search goes on.
    @Test
    fun aSearchLongerThanTheFieldIsCutToItsLength() {
        server.enqueue(page("wave"))
        server.enqueue(page("cat"))
        val (_, sheet) = show()
        val search = sheet.binding.editorStickersSearch

        search.text = "cat".repeat(20)

        // Sixty characters cut to fifty: sixteen whole "cat" make 48, then "ca".
        assertEquals("cat".repeat(20).take(50), search.text)
        await { (sheet.adapter.currentList.singleOrNull() as? StickerItem.Success)?.takeIf { it.sticker.id == "cat" } }
        // The first request is the trending page the sheet loaded as it opened.
        server.takeRequest()
        assertTrue(server.takeRequest().path!!.startsWith("/v1/stickers/search?q=${"cat".repeat(20).take(50)}&offset=0"))
    }

    @Test
    fun aTrendingFeedWithoutStickersShowsTheMessageAndASearchLoadsAgain() {
        // No stickers and no pagination block.
        server.enqueue(MockResponse().setBody("""{"data":[]}"""))
        server.enqueue(page("cat"))
        val (host, sheet) = show()
        val noStickers = sheet.binding.editorStickersNoStickers
        await { noStickers.takeIf { it.visibility == View.VISIBLE } }

        sheet.binding.editorStickersSearch.text = "cat"

        // Checked before any await: typing hides the message before the search answer arrives.
        assertFalse(noStickers.visibility == View.VISIBLE)
        await { sheet.adapter.currentList.singleOrNull() as? StickerItem.Success }
        server.takeRequest()
        assertTrue(server.takeRequest().path!!.startsWith("/v1/stickers/search?q=cat&offset=0"))
        // Dismissing counts as a close, so closed goes to 1, where a pick left it at 0.
        sheet.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, host.closed)
    }
}
