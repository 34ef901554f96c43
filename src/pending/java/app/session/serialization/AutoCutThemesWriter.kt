package app.session.serialization

import com.fenriro.sdk.veui.data.session.SerializableAutoCutThemes
import com.fenriro.sdk.veui.data.session.c_2
import com.fenriro.sdk.veui.data.session.i_2
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

class AutoCutThemesWriter(
    private val session: i_2,
    private val themes: SerializableAutoCutThemes,
    private val file: File
) : (JSONObject) -> Unit {

    override fun invoke(rootJsonObject: JSONObject) {
        // selectedIndex is an index into the themes array built below. Unlike toJsonMap, each
        // theme source omits pipApplied and the additional audio uri. Each effect goes through
        // c_2.f_2.a.
        val jsonMap = mapOf(
            "selectedIndex" to themes.selectedThemeIndex,
            "themes" to JSONArray(
                themes.themes.map { item ->
                    JSONObject(
                        mapOf(
                            "trackId" to item.trackId,
                            "trackName" to item.trackName,
                            "trackArtist" to item.trackArtist,
                            "trackUrl" to item.trackUrl,
                            "trackCoverUrl" to item.trackCoverUrl,
                            "trackStart" to item.trackStart,
                            "trackEnd" to item.trackEnd,
                            "trackDuration" to item.trackDuration,
                            "subtitle" to item.subtitle,
                            "sources" to JSONArray(
                                item.videos.map { source ->
                                    mapOf(
                                        "uri" to source.sourceUri.toString(),
                                        "from" to source.fromPositionMs,
                                        "to" to source.toPositionMs,
                                        "duration" to source.durationMs,
                                        "rotation" to source.rotation.name,
                                        "type" to source.type.name,
                                        "containsAudio" to source.containsAudio
                                    )
                                }
                            ),
                            "effects" to JSONArray(
                                item.effects.map { effect ->
                                    c_2.f_2.a(effect)
                                }
                            )
                        )
                    )
                }
            )
        )
        // The whole theme set is wrapped in one JSONObject under autocutThemes before the root
        // reaches i_2.c.
        i_2.b(session, rootJsonObject, "autocutThemes", JSONObject(jsonMap))
        i_2.c(session, file, rootJsonObject)
    }
}
