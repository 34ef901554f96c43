/*
 * Puts the auto-cut theme set into the session root JSON and then saves that root to a file. The
 * class is a function of the root JSONObject. When invoked, it builds a map holding the selected
 * index and one JSON object per theme, made of the track fields, the reduced source maps and the
 * encoded effects. It passes that map to putJsonValue and then passes the root to writeJsonToFile,
 * in that order. The session, themes and file are fixed at construction, so each call writes the
 * same theme set.
 */
package app.session.serialization

import com.fenriro.sdk.veui.data.session.SerializableAutoCutThemes
import com.fenriro.sdk.veui.data.session.EffectJsonCodec
import com.fenriro.sdk.veui.data.session.SessionFileRepository
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

internal class AutoCutThemesWriter(
    private val session: SessionFileRepository,
    private val themes: SerializableAutoCutThemes,
    private val file: File
) : (JSONObject) -> Unit {

    /**
     * For example, a theme with two videos yields a sources array of two maps, each with exactly
     * seven keys, from uri through containsAudio.
     */
    override fun invoke(rootJsonObject: JSONObject) {
        // selectedIndex is an index into the themes array built below. Unlike toJsonMap, each
        // theme source omits pipApplied and the additional audio uri. Each effect goes through
        // the timed effect codec.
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
                                    EffectJsonCodec.TimedEffectJsonCodec.timedEffectToJson(effect)
                                }
                            )
                        )
                    )
                }
            )
        )
        // The whole theme set is wrapped in one JSONObject under autocutThemes before the root
        // reaches writeJsonToFile.
        session.putJsonValue(rootJsonObject, "autocutThemes", JSONObject(jsonMap))
        // Writing after putJsonValue is what puts the new autocutThemes into the file. Swapping
        // the two calls would save the root without it.
        session.writeJsonToFile(file, rootJsonObject)
    }
}
