/*
 * Adds or replaces one object effect inside an existing session JSON object and saves the result.
 * The effect's subtype decides the key: text goes under "textOnVideo", stickers under "gifOnVideo"
 * and blur under "pixelateOnVideo". Each branch decodes the current array for its key, replaces
 * the entry with the same uuid or appends the effect, then encodes the list again and puts it
 * back. After that the whole object is written to the file.
 */
package com.fenriro.sdk.veui.data.session

import java.io.File

import org.json.JSONArray
import org.json.JSONObject

internal class ObjectEffectJsonUpdater(
    val effect: SerializableObjectEffect,
    val sessionWriter: SessionFileRepository,
    val file: File
) : (JSONObject) -> Unit {
    override fun invoke(sourceJsonObject: JSONObject) {
        when (effect) {
            is SerializableObjectEffect.SerializableTextEffect -> {
                // A missing key, or a value that is not an array, counts as an empty list, so the
                // first effect of a kind is simply appended.
                val currentArray =
                    sourceJsonObject.optJSONArray("textOnVideo") ?: JSONArray()
                val currentEffects = EffectJsonCodec.TextEffectJsonCodec.textEffectsFromJson(currentArray).toMutableList()
                // Entries are matched by uuid alone, and only the first match is replaced.
                // Example: stored uuids [a, b] with an incoming b replace index 1, while an
                // incoming c is added at index 2, and existing order is kept.
                val index = currentEffects.indexOfFirst { it.uuid == effect.uuid }
                if (index >= 0) {
                    currentEffects[index] = effect
                } else {
                    currentEffects.add(effect)
                }
                val jsonArray = JSONArray()
                // Only text effects are encoded, so any decoded entry of another type is dropped
                // from the array that is written back.
                for (p in currentEffects.filterIsInstance<SerializableObjectEffect.SerializableTextEffect>()) {
                    jsonArray.put(EffectJsonCodec.TextEffectJsonCodec.textEffectToJson(p))
                }
                sourceJsonObject.put("textOnVideo", jsonArray)
            }
            is SerializableObjectEffect.SerializableStickerEffect -> {
                val currentArray =
                    sourceJsonObject.optJSONArray("gifOnVideo") ?: JSONArray()
                val currentEffects = EffectJsonCodec.HiResObjectEffectJsonCodec.hiResObjectEffectsFromJson(currentArray).toMutableList()
                val index = currentEffects.indexOfFirst { it.uuid == effect.uuid }
                if (index >= 0) {
                    currentEffects[index] = effect
                } else {
                    currentEffects.add(effect)
                }
                val jsonArray = JSONArray()
                for (p in currentEffects.filterIsInstance<SerializableObjectEffect.SerializableStickerEffect>()) {
                    jsonArray.put(EffectJsonCodec.HiResObjectEffectJsonCodec.hiResObjectEffectToJson(p))
                }
                sourceJsonObject.put("gifOnVideo", jsonArray)
            }
            is SerializableObjectEffect.SerializableBlurEffect -> {
                val currentArray =
                    sourceJsonObject.optJSONArray("pixelateOnVideo")
                        ?: JSONArray()
                val currentEffects = EffectJsonCodec.ObjectEffectJsonCodec.objectEffectsFromJson(currentArray).toMutableList()
                val index = currentEffects.indexOfFirst { it.uuid == effect.uuid }
                if (index >= 0) {
                    currentEffects[index] = effect
                } else {
                    currentEffects.add(effect)
                }
                val jsonArray = JSONArray()
                for (p in currentEffects.filterIsInstance<SerializableObjectEffect.SerializableBlurEffect>()) {
                    jsonArray.put(EffectJsonCodec.ObjectEffectJsonCodec.objectEffectToJson(p))
                }
                sourceJsonObject.put(
                    "pixelateOnVideo",
                    jsonArray
                )
            }
        }

        // This runs after whichever branch was taken, so the file gets the full object, including
        // keys this class did not touch.
        sessionWriter.writeJsonToFile(file, sourceJsonObject)
    }
}
