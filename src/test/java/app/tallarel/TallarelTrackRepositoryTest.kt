/*
 * Runs the track repository against a local music server seeded with one genre, one mood and two
 * channels, wired as the app's music module wires it. The server's address reaches the API client
 * through a system property. That property is set when the server field is initialised, which
 * happens before the repository below is built. The first test walks the category tree, pages
 * tracks from a channel, downloads one and sees the cache serve the repeat request. The second
 * shows an unknown playlist failing as a client error.
 */
package app.tallarel

import app.audio.TallarelTrackMapper
import app.audio.TrackCategory
import app.audio.TrackCategoryType
import app.audio.TrackSource
import app.effects.ui.SortOrder
import app.garnerex.state.DataResult
import app.garnerex.state.TallarelApiConfig
import app.tree.CategoryTree
import com.fenriro.sdk.garnerex.data.TrackLoadingException
import java.io.File
import java.net.URL
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.tallarel.TallarelServer
import standin.tallarel.TallarelServer.Channel
import standin.tallarel.TallarelServer.Genre
import standin.tallarel.TallarelServer.Mood

@RunWith(RobolectricTestRunner::class)
class TallarelTrackRepositoryTest {

    private val context = RuntimeEnvironment.getApplication()
    private val server = TallarelServer(
        listOf(Genre(3, "Electronic", listOf(Mood(7, "Calm", listOf(Channel(42, "Ambient"), Channel(43, "Chill")))))),
        context.cacheDir
    ).start().also { System.setProperty("tallarel.api.url", it.url) }

    // As the app's music module makes it: the client, the config and the three mappers.
    private val errorMapper = TallarelCache()
    /**
     * A single TallarelCache is the error mapper for all three mappers and the repository. The
     * config asks for two 1-second tracks, which show up as Track 1 and Track 2 of 1000 ms.
     */
    private val repository = TallarelTrackRepository(
        context,
        TallarelApiClient(Interceptor { it.proceed(it.request()) }),
        TallarelApiConfig(generatedTrackDurationSec = 1, generatedTracksAmount = 2),
        TallarelTrackMapper(errorMapper, context),
        RequestTrackResultMapper(errorMapper),
        TrackStatusResultMapper(errorMapper),
        errorMapper
    )
    /**
     * Used as the top-level request; the returned tree's root has the server's single genre as its
     * only child.
     */
    private val root = TrackCategory(0, "", TrackCategoryType.GENRE, android.net.Uri.EMPTY, null)

    /**
     * JUnit builds a new instance for each test, so each test starts its own server and sets the
     * property again. Stopping the server and clearing the property here keeps them from leaking
     * into the next test.
     */
    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("tallarel.api.url")
    }

    @Test
    fun aTrackCategoryGetsGeneratedTracksThatDownload() = runBlocking {
        val tree = (repository.fetchTracks(root, "") as DataResult.Data<CategoryTree<TrackCategory>>).data
        val genre = tree.root.children.single()
        val mood = genre.children.single()
        assertEquals("Electronic", genre.data.title)
        assertEquals(TrackCategoryType.MOOD, mood.data.type)
        val channel = mood.children.first().data
        assertEquals(listOf("Ambient", "Chill"), mood.children.map { it.data.title })

        val tracks = (repository.fetchTracksPage(channel, SortOrder.NONE, "", 0) as DataResult.Data).data
        assertEquals(listOf("Track 1", "Track 2"), tracks.map { it.title })
        // Each track takes its channel's title as its subtitle.
        assertTrue(tracks.all { it.durationMs == 1000L && it.source == TrackSource.REMOTE && it.subtitle == "Ambient" })
        val bytes = URL(tracks.first().uri.toString()).readBytes()
        assertTrue(bytes.size > 1000)

        // Within ten minutes the same category is served from the cache.
        assertSame(tracks, (repository.fetchTracksPage(channel, SortOrder.NONE, "", 0) as DataResult.Data).data)
    }

    @Test
    fun aPlaylistTheServerDoesNotKnowIsAClientError() = runBlocking {
        val mood = TrackCategory(9, "None", TrackCategoryType.MOOD, android.net.Uri.EMPTY, TrackCategory(3, "", TrackCategoryType.GENRE, android.net.Uri.EMPTY, null))
        // The server knows only mood 7 under genre 3, so a request under mood 9 fails instead of
        // returning an empty page.
        val result = repository.fetchTracksPage(TrackCategory(1, "x", TrackCategoryType.TRACK, android.net.Uri.EMPTY, mood), SortOrder.NONE, "", 0)
        assertTrue((result as DataResult.Failure).exception is TrackLoadingException.ClientError)
    }
}
