/*
 * Puts the given timed effects into the "timedEffectsOnVideo" array of a root JSON object,
 * overwriting that key, and writes the whole object to the file. An empty list still writes an
 * empty array.
 */
package com.fenriro.sdk.veui.data.session

import java.io.File

import org.json.JSONArray
import org.json.JSONObject

internal class TimedEffectsJsonWriter(
    val sessionWriter: SessionFileRepository,
    effects: ArrayList<SerializableTimedEffect>,
    val file: File
) : (JSONObject) -> Unit {
    val effects: Iterable<SerializableTimedEffect> = effects

    override fun invoke(rootJsonObject: JSONObject) {
        val timedArray = JSONArray()
        for (path in effects.filterIsInstance<SerializableTimedEffect>()) {
            timedArray.put(EffectJsonCodec.TimedEffectJsonCodec.timedEffectToJson(path))
        }
        rootJsonObject.put(
            "timedEffectsOnVideo",
            timedArray
        )
        sessionWriter.writeJsonToFile(file, rootJsonObject)
    }
}
