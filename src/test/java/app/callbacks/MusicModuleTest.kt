/*
 * Starts Koin with the app's EditorInitializer and checks the two TallarelTrackSource beans it
 * provides. A local TallarelServer serves a one-genre category tree, and its URL is set as the
 * tallarel.api.url system property before any test starts Koin. tearDown stops Koin and the server
 * and clears the property, so each test starts clean. The remote loader is driven through
 * Robolectric's connectivity shadow, and the local loader through files in the app's audio folder
 * whose durations are registered in ShadowMediaExtractor.
 */
package app.callbacks

import android.media.MediaFormat
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.audio.TallarelTrackSource
import app.audio.TrackCategory
import app.audio.TrackCategoryType
import app.audio.DurationTrackData
import app.effects.ui.AudioFileRepository
import app.effects.ui.SortOrder
import app.garnerex.state.DataResult
import app.tree.CategoryTree
import editor.EditorInitializer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.qualifier.named
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.util.DataSource
import java.io.File
import standin.tallarel.TallarelServer
import standin.tallarel.TallarelServer.Channel
import standin.tallarel.TallarelServer.Genre
import standin.tallarel.TallarelServer.Mood

@RunWith(RobolectricTestRunner::class)
class MusicModuleTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * One genre (3, Electronic) holding one mood and one channel; the server keeps its files in
     * the cache directory.
     */
    private val server = TallarelServer(
        listOf(Genre(3, "Electronic", listOf(Mood(7, "Calm", listOf(Channel(42, "Ambient")))))),
        context.cacheDir
    ).start().also { System.setProperty("tallarel.api.url", it.url) }

    @After
    fun tearDown() {
        stopKoin()
        server.stop()
        System.clearProperty("tallarel.api.url")
    }

    @Test
    fun theRemoteTrackLoaderFetchesTheCategoriesOnceOnline() = runBlocking {
        // Each test starts its own Koin. tearDown's stopKoin lets the next test start again,
        // because startKoin throws while a context is already running.
        val koin = startKoin(EditorInitializer(context)).koin
        // Without API credentials the local audio browser is used.
        assertTrue(koin.get<Boolean>(named("useLocalAudioBrowserIfV1")))
        val loader = koin.get<TallarelTrackSource>(named("remoteTrackLoader"))
        // An empty root category of type GENRE with id 0 is the top of the tree.
        val root = TrackCategory(0, "", TrackCategoryType.GENRE, android.net.Uri.EMPTY, null)
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        // Offline, the internet check stops the request before it leaves.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
        // The failure comes out as an exception from fetchTracks, not as a DataResult.
        val offline = runCatching { loader.fetchTracks(root, "") }.exceptionOrNull()
        assertEquals("Network unavailable", offline?.message)

        // Capabilities with the Wi-Fi transport count as online. The same call then reaches the
        // local server and returns its tree, whose root holds the single genre.
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
        val tree = (loader.fetchTracks(root, "") as DataResult.Data<CategoryTree<TrackCategory>>).data
        assertEquals("Electronic", tree.root.children.single().data.title)
    }

    @Test
    fun theLocalTrackLoaderListsTheAudioFolderByTitle() = runBlocking {
        val koin = startKoin(EditorInitializer(context)).koin
        // The folder comes from createProjectFiles(null).outputFile. The three files are empty,
        // and only the shadow extractor gives them audio tracks.
        val audioDir = koin.get<AudioFileRepository>().createProjectFiles(null).outputFile
        for (name in listOf("Calm piano.mp3", "Storm.mp3", "calm notes.txt")) {
            val file = File(audioDir, name).apply { writeText("") }
            val format = MediaFormat.createAudioFormat("audio/mpeg", 44100, 2)
            // Durations are in microseconds: 5_000_000 µs is read back as 5_000 ms.
            format.setLong(MediaFormat.KEY_DURATION, 5_000_000L)
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.path), format, ByteArray(0))
        }
        val loader = koin.get<TallarelTrackSource>(named("localTrackLoader"))
        val root = TrackCategory(0, "", TrackCategoryType.GENRE, android.net.Uri.EMPTY, null)
        // Only audio files pass, and only titles that start with the query, in any case.
        val tracks = (loader.fetchTracksPage(root, SortOrder.NONE, "calm", 0) as DataResult.Data<List<DurationTrackData>>).data
        // The title is the file name without its extension. "Storm" misses the prefix. "calm
        // notes.txt" is dropped even though the extractor has an audio track registered for it.
        assertEquals(listOf("Calm piano" to 5_000L), tracks.map { it.title to it.durationMs })
    }
}
