/*
 * Replaces all object effects of a session in one pass. The given list is split by subtype into
 * three arrays, "textOnVideo", "gifOnVideo" and "pixelateOnVideo". Each array is put into the root
 * object, and the object is then written to the file.
 */
package com.fenriro.sdk.veui.data.session

import java.io.File

import org.json.JSONArray
import org.json.JSONObject

internal class ObjectEffectsJsonWriter(
    val sessionWriter: SessionFileRepository,
    effects: ArrayList<SerializableObjectEffect>,
    val file: File
) : (JSONObject) -> Unit {
    val effects: Iterable<SerializableObjectEffect> = effects

    override fun invoke(rootJsonObject: JSONObject) {
        // object effects are serialized in 3 different fields: text effects, gif effects and
        // pixelate effects
        val textArray = JSONArray()
        for (path in effects.filterIsInstance<SerializableObjectEffect.SerializableTextEffect>()) {
            textArray.put(EffectJsonCodec.TextEffectJsonCodec.textEffectToJson(path))
        }
        // All three keys are always put, even when their arrays are empty. This clears stored
        // effects of any kind that is missing from the list.
        rootJsonObject.put(
            "textOnVideo",
            textArray
        )

        val gifArray = JSONArray()
        for (path in effects.filterIsInstance<SerializableObjectEffect.SerializableStickerEffect>()) {
            gifArray.put(EffectJsonCodec.HiResObjectEffectJsonCodec.hiResObjectEffectToJson(path))
        }
        rootJsonObject.put(
            "gifOnVideo",
            gifArray
        )

        val pixelatingArray = JSONArray()
        for (path in effects.filterIsInstance<SerializableObjectEffect.SerializableBlurEffect>()) {
            pixelatingArray.put(EffectJsonCodec.ObjectEffectJsonCodec.objectEffectToJson(path))
        }
        rootJsonObject.put(
            "pixelateOnVideo",
            pixelatingArray
        )
        // The root object is saved only once all three arrays are in place.
        sessionWriter.writeJsonToFile(file, rootJsonObject)
    }
}
