/*
 * Checks how AutoCutMusicHelper orders its recommended sounds from the themes saved in the editor
 * session and the music clips held by EditorEffectsRepository. The session is a dynamic proxy
 * backed by the `saved` field, so the test can swap the saved themes between loads and see what
 * the helper writes back. Each loadRecommendedSounds call rebuilds getTracksState from the current
 * clips and themes, so each assertion reads the state right after a load.
 */
package app.autocut2

import android.net.Uri
import android.os.ParcelUuid
import app.autocut.AutoCutDataSource
import app.autocut.AutoCutSettings
import app.autocut.AutoCutThemesRepository
import app.autocut.NetworkConfig
import app.autocut.ThemeJsonParser
import app.core.DefaultAutoCutTrackInfoSource
import app.editor2.EditorEffectsRepository
import app.network.MediaFileStore
import app.video.resolution.AutoCutThemeProvider
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.veui.data.session.EditorSession
import com.fenriro.sdk.veui.data.session.SerializableAutoCutTheme
import com.fenriro.sdk.veui.data.session.SerializableAutoCutThemes
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import java.lang.reflect.Proxy
import java.util.UUID
import okhttp3.Interceptor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AutoCutMusicHelperTest {

    /**
     * The themes share the same name pattern, artist and 9000 value; only the id and the mp3 link
     * differ, and the id becomes the track id.
     */
    private fun theme(id: String) =
        SerializableAutoCutTheme(id, "name $id", "artist", "https://t/$id.mp3", "", "", 0, 0, 9000, emptyList(), emptyList())

    /** A session holding the saved auto-cut themes; setAutoCutThemes replaces them. */
    private var saved: SerializableAutoCutThemes? = SerializableAutoCutThemes(0, listOf(theme("a"), theme("b")))
    /**
     * Only the two theme accessors are answered; every other EditorSession method returns null.
     */
    private val session = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(EditorSession::class.java)) { _, method, args ->
        when (method.name) {
            "getAutoCutThemes" -> saved
            "setAutoCutThemes" -> { saved = args[0] as SerializableAutoCutThemes; null }
            else -> null
        }
    } as EditorSession
    /**
     * The media store fails on any file request, so the test fails if the helper or repository
     * tries to fetch a track file.
     */
    private val controller = EditorEffectsRepository(session, MediaFileStore { error("no files") })
    /**
     * The repository uses the app's AutoCutThemeProvider and a pass-through interceptor; the
     * themes the helper lists come from the session's saved value.
     */
    private val helper = AutoCutMusicHelper(
        controller,
        session,
        AutoCutThemesRepository(
            AutoCutThemeProvider(),
            ThemeJsonParser(),
            AutoCutDataSource(
                RuntimeEnvironment.getApplication(),
                NetworkConfig(Interceptor { it.proceed(it.request()) }).autoCutApi,
                AutoCutSettings(),
                DefaultAutoCutTrackInfoSource
            )
        )
    )

    @Test
    fun theAppliedMusicLeadsTheRecommendedSounds() {
        helper.loadRecommendedSounds()
        // With no clips, the tracks are the saved themes in their saved order.
        assertEquals(listOf("a", "b"), helper.getTracksState().value.map { it.trackId })

        // Music that is no theme's track goes first, marked as applied.
        val music = EditorMusicEffect(
            ParcelUuid(UUID(1, 1)), Uri.EMPTY, 1000, 0, 0, true, 1f, 0, Uri.EMPTY, 1000, null,
            FadeEffect.EMPTY, "own track", 5000, null, MusicEffectType.TRACK,
        )
        // The clip's uuid UUID(1, 1) matches no theme id, so it is added as an extra first entry
        // whose track id is that uuid's string.
        controller.setClips(listOf(music))
        helper.loadRecommendedSounds()
        val tracks = helper.getTracksState().value
        assertEquals(listOf(UUID(1, 1).toString(), "a", "b"), tracks.map { it.trackId })
        assertEquals("own track", tracks.first().trackName)
        assertEquals(true, tracks.first().isFromMusicLibrary)

        // A theme's own track moves to the front instead.
        controller.setClips(listOf(music.copy(uuid = ParcelUuid(UUID(2, 2)))))
        // One theme's id is now the clip's uuid string. That theme leads, the clip adds no second
        // entry, and theme "b" drops out because it is no longer saved.
        saved = SerializableAutoCutThemes(0, listOf(theme("a"), theme(UUID(2, 2).toString())))
        helper.loadRecommendedSounds()
        assertEquals(listOf(UUID(2, 2).toString(), "a"), helper.getTracksState().value.map { it.trackId })

        // Resetting clears the clips and the saved themes.
        helper.resetRecommendedSounds()
        // A load after the reset finds no saved themes and no clips, so the state is empty.
        helper.loadRecommendedSounds()
        assertEquals(emptyList<Any>(), helper.getTracksState().value)
        assertEquals(emptyList<Any>(), controller.items)
    }
}
