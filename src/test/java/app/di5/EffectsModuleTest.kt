/*
 * Runs the AR cloud repository from Koin against a MockWebServer. The dispatcher serves a listing
 * built from snowETag, a zip holding a Snow folder at the archive URL, and 404 for anything else,
 * while the shadowed connectivity reports Wi-Fi on the active network. cloudRepository() starts
 * both the server and Koin, so it is called once per test, and tearDown stops both. Between
 * fetches the tests change snowETag to show how a listed entry is matched to the stored download
 * by its ETag.
 */
package app.di5

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import ar.renrenix.ArEffectRepository
import ar.renrenix.EffectsRepository
import ar.renrenix.EffectsState
import com.fenriro.sdk.arcloud.data.source.model.EffectsLoadingResult
import editor.EditorInitializer
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class EffectsModuleTest {

    private val context = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()
    /**
     * Where the Snow download is expected to be unpacked; the tests check its files and, at the
     * end, its deletion.
     */
    private val folder = File(context.filesDir, "effects/Snow")

    /** What the cloud lists: Snow at the given ETag, or nothing. */
    private var snowETag: String? = "7"

    @After
    fun tearDown() {
        stopKoin()
        server.shutdown()
    }

    /** The cloud repository from Koin, with the cloud on a local server and the network up. */
    private fun cloudRepository(): ArEffectRepository {
        // The archive is built in memory: a Snow/ folder entry, a 3-byte preview.png and a
        // config.json holding "{}". Each putNextEntry closes the entry before it.
        val archive = ByteArrayOutputStream().also { bytes ->
            ZipOutputStream(bytes).use { zip ->
                zip.putNextEntry(ZipEntry("Snow/"))
                zip.putNextEntry(ZipEntry("Snow/preview.png"))
                zip.write(byteArrayOf(1, 2, 3))
                zip.putNextEntry(ZipEntry("Snow/config.json"))
                zip.write("{}".toByteArray())
                zip.closeEntry()
            }
        }.toByteArray()
        server.dispatcher = object : Dispatcher() {
            // snowETag is read on every request, so changing it between fetches changes the
            // listing without restarting the server.
            override fun dispatch(request: RecordedRequest) = when (request.path) {
                "/effects" -> MockResponse().setBody(
                    """{"effects":[${snowETag?.let { """{"URL":"${server.url("/masks/Snow.zip")}","Preview":"${server.url("/previews/Snow.png")}","ETag":"$it","type":"mask"}""" } ?: ""}]}"""
                )
                "/masks/Snow.zip" -> MockResponse().setBody(Buffer().write(archive))
                else -> MockResponse().setResponseCode(404)
            }
        }
        server.start()
        // Wi-Fi is added to the active network's capabilities so the repository finds the network
        // up.
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)

        val koin = startKoin(EditorInitializer(context)).koin
        // The setting that points the AR cloud at this machine.
        koin.loadModules(listOf(module { single(named("arEffectsCloudUrl")) { server.url("/effects").toString() } }))
        // The bundled effects' repository, which the effect handlers take, is created at start.
        assertTrue(koin.get<EffectsState>().repository is EffectsRepository)
        // The qualifier picks the cloud-backed repository rather than the bundled one checked
        // above.
        return koin.get<ArEffectRepository>(named("backendArEffectsRepository"))
    }

    @Test
    fun theCloudRepositoryListsTheEffectsAndDownloadsOneIntoTheCache() = runBlocking {
        val repository = cloudRepository()

        // The cast fails the test if the fetch returned any result other than Success, and
        // single() fails unless exactly one effect is listed.
        val listed = (repository.fetchEffects() as EffectsLoadingResult.Success).effects.single()
        // The listing has no name field, yet the effect is named Snow, like the archive file.
        assertEquals("Snow", listed.name)
        assertEquals(server.url("/masks/Snow.zip").toString(), listed.uri)

        // After the download, the effect points at the unpacked folder instead of the cloud URL,
        // and its preview at the file inside it.
        val downloaded = (repository.downloadEffect(listed) as EffectsLoadingResult.Success).effects
        assertEquals(folder.path, downloaded.uri)
        assertEquals("${folder.path}/preview.png", downloaded.preview)
        assertEquals(3L, File(folder, "preview.png").length())
        assertTrue(File(folder, "config.json").isFile)
        // The downloaded zip is not left beside the unpacked folder.
        assertTrue(File(context.filesDir, "effects").list()!!.none { it.endsWith(".zip") })

        // Listed again with the same ETag, the stored download stands in for the cloud's entry.
        val again = (repository.fetchEffects() as EffectsLoadingResult.Success).effects.single()
        // The same ETag "7" is listed again.
        assertEquals(folder.path, again.uri)
    }

    @Test
    fun aNewVersionIsListedFromTheCloudAndADroppedEffectLeavesTheCache() = runBlocking {
        val repository = cloudRepository()
        val listed = (repository.fetchEffects() as EffectsLoadingResult.Success).effects.single()
        repository.downloadEffect(listed)

        // A new ETag: the cloud's entry, to be downloaded again, replaces the stored download.
        snowETag = "8"
        // With ETag "8", the stored download no longer matches, so the listing points at the
        // archive URL again.
        val newer = (repository.fetchEffects() as EffectsLoadingResult.Success).effects.single()
        assertEquals(server.url("/masks/Snow.zip").toString(), newer.uri)
        repository.downloadEffect(newer)

        // No longer listed: the download's folder is deleted, and then its entry.
        snowETag = null
        // An empty listing: the fetch still succeeds and returns no effects.
        assertTrue((repository.fetchEffects() as EffectsLoadingResult.Success).effects.isEmpty())
        assertFalse(folder.exists())
    }
}
