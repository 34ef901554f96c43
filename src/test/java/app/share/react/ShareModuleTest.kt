/*
 * Drives the React Native share module through a real React context under Robolectric and inspects
 * both the chooser it starts and the files it writes. Each test opens the module with an options
 * map and captures whichever of resolve or reject fires. It then reads the next started activity
 * from the application shadow. Data URIs are decoded into a Download folder and shared as content
 * URIs, several files have their MIME types folded into one, and unresolvable URLs or escaping
 * file names are refused.
 */
package app.share.react

import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableNativeArray
import com.misavia.learning.MainApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ShareModuleTest {
    private val app = RuntimeEnvironment.getApplication() as MainApplication

    /**
     * Reflection empties FileProvider's private static cache, so the next URI lookup builds its
     * roots from this test's directories.
     */
    @Before
    fun newFolders() {
        // Each test has new app folders, but FileProvider keeps the first test's per process.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
            .let { (it.get(null) as MutableMap<*, *>).clear() }
    }

    private fun shareModuleContext(): ReactApplicationContext {
        val manager = app.reactNativeHost.reactInstanceManager
        manager.createReactContextInBackground()
        return manager.currentReactContext as ReactApplicationContext
    }

    /**
     * Resolve and reject both store their first argument. The result is therefore a map holding
     * success or code, or null if the promise has not settled when open returns.
     */
    private fun open(context: ReactApplicationContext, options: ReadableMap): Any? {
        var settled: Any? = null
        val module = context.getNativeModule("RNShare") as cl.json.RNShareModule
        module.open(options, PromiseImpl({ settled = it[0] }, { settled = it[0] }))
        return settled
    }

    @Test
    fun sharesADataUriAsADecodedFileThroughTheShareSheet() {
        val context = shareModuleContext()
        val options = Arguments.createMap()
        options.putString("url", "data:image/png;base64,iVBORw0K")
        options.putString("type", "image/png")
        options.putString("filename", "cover")

        val result = open(context, options) as ReadableMap

        assertTrue(result.getBoolean("success"))
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/png", share.type)
        val stream = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", stream.scheme)
        assertEquals("com.misavia.learning.share.fileprovider", stream.authority)
        val file = File(File(app.externalCacheDir, "Download"), "cover.png")
        // Masking with 0xff turns the signed bytes into 0 to 255, so the 0x89 byte is compared as
        // a positive value.
        assertEquals(listOf(0x89, 'P'.code, 'N'.code, 'G'.code), file.readBytes().take(4).map { it.toInt() and 0xff })
    }

    @Test
    fun aDataUriSharedWithoutATypeIsSavedUnderItsOwnTypesExtension() {
        val options = Arguments.createMap()
        options.putString("url", "data:image/png;base64,iVBORw0K")
        options.putString("filename", "still")

        assertTrue((open(shareModuleContext(), options) as ReadableMap).getBoolean("success"))
        val share = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // With no type option, the MIME type comes from the data URI itself and also supplies the
        // .png extension.
        assertEquals("image/png", share.type)
        assertTrue(File(File(app.externalCacheDir, "Download"), "still.png").exists())
    }

    @Test
    fun foldsTheTypesOfSeveralFilesAndRejectsAnUnresolvableUrl() {
        val context = shareModuleContext()
        val clip = File(app.cacheDir, "clip.mp4").apply { writeText("v") }
        val cover = File(app.cacheDir, "cover.jpg").apply { writeText("i") }
        val still = File(app.cacheDir, "still.png").apply { writeText("i") }
        val urls = WritableNativeArray()
        listOf(cover, still).forEach { urls.pushString(Uri.fromFile(it).toString()) }
        val options = Arguments.createMap()
        options.putArray("urls", urls)

        assertTrue((open(context, options) as ReadableMap).getBoolean("success"))
        val share = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.action)
        assertEquals("image/*", share.type)
        assertEquals(2, share.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.size)

        urls.pushString(Uri.fromFile(clip).toString())
        val collector = MimeTypeCollector(urls, ArrayList(), context)
        collector.uris.forEach { collector.addUri(it) }
        assertEquals("*/*", collector.mimeType)

        val bad = Arguments.createMap()
        bad.putString("url", "https://example.org/a.png")
        // The https URL is rejected with code EUNSPECIFIED, and the null activity check confirms
        // that no chooser started.
        assertEquals("EUNSPECIFIED", (open(context, bad) as ReadableMap).getString("code"))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun rejectsADataUriFileNameThatLeavesTheDownloadFolder() {
        val resolver = SharedFileResolver("data:text/plain;base64,aGk=", "text/plain", "../../escape", shareModuleContext())
        // The ../ segments would put the file outside the Download folder, so no URI is produced,
        // but the given MIME type is still kept.
        assertNull(resolver.resolveUri())
        assertEquals("text/plain", resolver.mimeType)
    }
}
