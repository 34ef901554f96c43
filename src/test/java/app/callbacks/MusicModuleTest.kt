package app.callbacks

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.audio.TallarelTrackSource
import app.audio.TrackCategory
import app.audio.TrackCategoryType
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
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.tallarel.TallarelServer
import standin.tallarel.TallarelServer.Channel
import standin.tallarel.TallarelServer.Genre
import standin.tallarel.TallarelServer.Mood

@RunWith(RobolectricTestRunner::class)
class MusicModuleTest {

    private val context = RuntimeEnvironment.getApplication()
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
        val koin = startKoin(EditorInitializer(context)).koin
        // Without API credentials the local audio browser is used.
        assertTrue(koin.get<Boolean>(named("useLocalAudioBrowserIfV1")))
        val loader = koin.get<TallarelTrackSource>(named("remoteTrackLoader"))
        val root = TrackCategory(0, "", TrackCategoryType.GENRE, android.net.Uri.EMPTY, null)
        val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
        // Offline, the internet check stops the request before it leaves.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
        val offline = runCatching { loader.fetchTracks(root, "") }.exceptionOrNull()
        assertEquals("Network unavailable", offline?.message)

        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
        val tree = (loader.fetchTracks(root, "") as DataResult.Data<CategoryTree<TrackCategory>>).data
        assertEquals("Electronic", tree.root.children.single().data.title)
    }
}
