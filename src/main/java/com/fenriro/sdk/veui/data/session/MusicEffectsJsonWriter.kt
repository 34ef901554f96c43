/*
 * Puts the effects held since construction into the "musicOnVideo" array of a root JSON object,
 * replacing anything stored under that key. It then writes the whole object to the file.
 */
package com.fenriro.sdk.veui.data.session

import java.io.File

import org.json.JSONArray
import org.json.JSONObject

internal class MusicEffectsJsonWriter(
    val sessionWriter: SessionFileRepository,
    val effects: Iterable<SerializableMusicEffect>,
    val file: File
) : (JSONObject) -> Unit {
    override fun invoke(rootJsonObject: JSONObject) {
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
