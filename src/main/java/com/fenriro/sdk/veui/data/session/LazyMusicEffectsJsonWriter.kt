/*
 * Fills the "musicOnVideo" key of the root JSON object it is given with a fresh array of music
 * effects, then saves that whole object to the file. The effects are read from the provider on
 * each call, not when the writer is built.
 */
package com.fenriro.sdk.veui.data.session

import java.io.File

import org.json.JSONArray
import org.json.JSONObject

internal class LazyMusicEffectsJsonWriter(
    val sessionWriter: SessionFileRepository,
    val file: File,
    val itemsProvider: () -> Iterable<SerializableMusicEffect>,
) : (JSONObject) -> Unit {
    override fun invoke(rootJsonObject: JSONObject) {
        val effects = itemsProvider()
        val effectsArray = JSONArray()
        for (path in effects.filterIsInstance<SerializableMusicEffect>()) {
            effectsArray.put(EffectJsonCodec.MusicEffectJsonCodec.musicEffectToJson(path))
        }
        rootJsonObject.put(
            "musicOnVideo",
            effectsArray
        )
        sessionWriter.writeJsonToFile(file, rootJsonObject)
    }
}
