/*
 * Persists an editing session as one JSON object in a file and reads sections of it back. Writes
 * go through update, which holds a one-permit semaphore while it hands the parsed file to a block;
 * putSection's block replaces one top-level key and rewrites the whole file. readJson takes the
 * same semaphore, so it and update exclude each other within one instance. writeSessionFields and
 * parseEditorEffects map editor effects to and from fixed top-level keys of an already loaded
 * JSONObject without touching disk. Errors are logged and become null, defaults or a skipped write
 * instead of being thrown.
 */
package com.fenriro.sdk.veui.data.session

import android.net.Uri
import android.os.Looper
import android.util.Log
import app.background.SerializableCameraRecording
import app.background.SerializableCameraTrack
import com.fenriro.sdk.veui.data.session.EffectJsonCodec.HiResObjectEffectJsonCodec
import com.fenriro.sdk.veui.data.session.EffectJsonCodec.MusicEffectJsonCodec
import com.fenriro.sdk.veui.data.session.EffectJsonCodec.ObjectEffectJsonCodec
import com.fenriro.sdk.veui.data.session.EffectJsonCodec.TextEffectJsonCodec
import com.fenriro.sdk.veui.data.session.EffectJsonCodec.SourceClipJsonCodec
import com.fenriro.sdk.veui.data.session.EffectJsonCodec.TimedEffectJsonCodec
import com.fenriro.sdk.veui.data.session.SerializableObjectEffect.SerializableBlurEffect
import com.fenriro.sdk.veui.data.session.SerializableObjectEffect.SerializableStickerEffect
import com.fenriro.sdk.veui.data.session.SerializableObjectEffect.SerializableTextEffect
import ext.toJsonObject
import fileutil.FileUtils
import animation.getStringOrNull
import logging.LoggerHolder
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.session.serialization.CameraRecordingAdder
import app.session.serialization.SerializableColorV1Effect
import app.session.serialization.SerializableEditorEffects
import app.session.serialization.SerializableVideoPlaylist
import app.session.serialization.SerializableVideoSource
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.charset.StandardCharsets
import java.util.UUID
import java.util.concurrent.Semaphore

/**
 * An internal repository for interaction with session file
 */
internal class SessionFileRepository {

    /**
     * One permit, and java.util.concurrent.Semaphore is not reentrant. Calling readJson, update or
     * putSection from inside an update block would therefore block that thread forever.
     */
    private val fileSemaphore = Semaphore(1)

    /**
     * Each recording gets its own update call. The file is re-read under the lock for every
     * recording, so an adder sees the writes of the ones before it.
     */
    fun writeCameraRecordings(file: File, recordings: List<SerializableCameraRecording>) {
        log("serializeCameraRecordings")
        recordings.forEach {
            log("serializeCameraRecording")
            update(file, CameraRecordingAdder(it, this, file))
        }
    }

    /**
     * Saves a trimmer session object to json session file
     */
    fun writeTrimmerSession(
        file: File,
        playlist: SerializableVideoPlaylist,
    ) {
        log("serializeTrimmerVideo")
        // JSONObject(Map) wraps the two arrays as JSONArrays. Each source becomes the map returned
        // by toJsonMap.
        val value = with(playlist) {
            hashMapOf(
                "sources" to sources.map { it.toJsonMap() }.toTypedArray(),
                "transitions" to transitions.toTypedArray(),
            )
        }
        // Replaces any earlier "trimmer" section as a whole; other top-level keys are kept.
        putSection(file, "trimmer", JSONObject(value))
    }

    /**
     * @return a [SerializableVideoPlaylist] that represents trimmed playlist
     */
    fun readTrimmerSession(file: File): SerializableVideoPlaylist? {
        log("deserializeTrimmerSession")
        // A missing "trimmer" key gives null. Inside runCatching, any missing key, wrong type or
        // failing source decode also makes the whole playlist null rather than a partial one.
        return readJson(file).optJSONObject("trimmer")?.runCatching {
            val sourcesJsonArray = getJSONArray("sources")
            val sources = mutableListOf<SerializableVideoSource>()
            for (index in 0 until sourcesJsonArray.length()) {
                sources.add(SourceClipJsonCodec.sourceClipFromJson(sourcesJsonArray.getJSONObject(index)))
            }
            val transitionsJsonArray = getJSONArray("transitions")
            val transitions = mutableListOf<String>()
            for (index in 0 until transitionsJsonArray.length()) {
                transitions.add(transitionsJsonArray.getString(index))
            }
            SerializableVideoPlaylist(
                sources = sources,
                transitions = transitions,
            )
        }?.getOrNull()
    }

    /**
     * @return a [SerializableCameraTrack] that represents music track for camera recordings
     */
    fun readCameraTrack(file: File): SerializableCameraTrack? {
        log("deserializeCameraTrack")
        // Missing "id", "localUri" or "title", or an id that UUID.fromString rejects, yields null.
        // The two time bounds fall back to 0 when absent.
        return readJson(file).optJSONObject("cameraTrack")?.let { jsonTrack ->
            runCatching {
                SerializableCameraTrack(
                    id = UUID.fromString(jsonTrack.getString("id")),
                    localUri = Uri.parse(jsonTrack.getString("localUri")),
                    title = jsonTrack.getString("title"),
                    artist = jsonTrack.getStringOrNull("artist"),
                    fromMs = jsonTrack.optLong("fromMS", 0L),
                    toMs = jsonTrack.optLong("toMs", 0L)
                )
            }.getOrNull()
        }
    }

    /**
     * Only mutates the given object. The caller must write it to disk. When colorV1 is null,
     * "colorOnVideo" is left untouched, so a value already in the object stays.
     */
    fun writeSessionFields(file: JSONObject, editorEffects: SerializableEditorEffects) = with(editorEffects) {
        colorV1?.let {
            putJsonValue(file, "colorOnVideo", JSONObject(hashMapOf("title" to it.title)))
        }

        putJsonValue(
            file,
            "volume",
            JSONObject(hashMapOf("volume" to videoVolume))
        )

        putJsonValue(
            file,
            "additionalVolume",
            JSONObject(hashMapOf("volume" to additionalSourceVolume))
        )

        putJsonValue(
            file,
            "musicOnVideo",
            JSONArray().apply {
                // Only SerializableMusicEffect items are kept. Items of any other type in musics
                // are not saved.
                musics.filterIsInstance<SerializableMusicEffect>().forEach { music ->
                    put(MusicEffectJsonCodec.musicEffectToJson(music))
                }
            }
        )
        putJsonValue(
            file,
            "textOnVideo",
            JSONArray().apply {
                // objects is split by subtype into three arrays. parseEditorEffects rebuilds it as
                // text + sticker + blur, so the relative order of mixed types changes after a
                // round trip.
                objects.filterIsInstance<SerializableTextEffect>().forEach { text ->
                    put(TextEffectJsonCodec.textEffectToJson(text))
                }
            }
        )
        putJsonValue(
            file,
            "gifOnVideo",
            JSONArray().apply {
                objects.filterIsInstance<SerializableStickerEffect>().forEach { sticker ->
                    put(HiResObjectEffectJsonCodec.hiResObjectEffectToJson(sticker))
                }
            }
        )
        putJsonValue(
            file,
            "pixelateOnVideo",
            JSONArray().apply {
                objects.filterIsInstance<SerializableBlurEffect>().forEach { blur ->
                    put(ObjectEffectJsonCodec.objectEffectToJson(blur))
                }
            }
        )
        putJsonValue(
            file,
            "timedEffectsOnVideo",
            JSONArray().apply {
                visuals.filterIsInstance<SerializableTimedEffect>().forEach { timedEffect ->
                    put(TimedEffectJsonCodec.timedEffectToJson(timedEffect))
                }
            }
        )
        putJsonValue(
            file,
            "autocut",
            JSONObject(
                hashMapOf(
                    "effects" to JSONArray().apply {
                        // Autocut effects use the same timed-effect codec but are nested under
                        // "autocut"."effects". This keeps them apart from "timedEffectsOnVideo".
                        autocut.effects.forEach { effect ->
                            put(TimedEffectJsonCodec.timedEffectToJson(effect))
                        }
                    }
                )
            )
        )
    }

    fun putSection(file: File, section: String, value: JSONObject) {
        log("syncSerialize")
        // The write happens inside the update block, so the file is read, changed and rewritten
        // while one permit is held.
        update(file) { jsonObject ->
            putJsonValue(jsonObject, section, value)
            writeJsonToFile(file, jsonObject)
        }
    }

    fun readJson(file: File): JSONObject {
        fileSemaphore.acquire()
        return try {
            // A missing or zero-length file reads as an empty object, the same result as malformed
            // JSON below.
            if (file.exists() && file.length() > 0) {
                JSONObject(file.readText())
            } else {
                JSONObject()
            }
        } catch (e: JSONException) {
            Log.w("SessionFileRepository", "syncConvertToJsonObject", e)
            LoggerHolder.logger?.log(
                "SessionFileRepository",
                "syncConvertToJsonObject"
            )
            JSONObject()
        } finally {
            fileSemaphore.release()
        }
    }

    /**
     * org.json's put removes the key when value is null instead of storing a JSON null.
     */
    fun putJsonValue(json: JSONObject, key: String, value: Any?) {
        json.put(key, value)
    }

    /**
     * Takes no lock itself. Callers such as putSection must already hold fileSemaphore to avoid
     * interleaving with readJson.
     */
    fun writeJsonToFile(file: File, jsonObject: JSONObject) {
        try {
            // The file is truncated before writing, so the output fully replaces any longer
            // earlier content. If the write throws after truncation, the file stays empty or
            // partly written, and the error is only logged.
            RandomAccessFile(file, "rw").use { raf ->
                raf.setLength(0)
                // Indent of 2 pretty-prints the JSON. The bytes are encoded as UTF-8.
                val data = jsonObject.toString(2).toByteArray(StandardCharsets.UTF_8)
                FileUtils.tryWrite(raf, data)
            }
        } catch (e: IOException) {
            Log.e("SessionFileRepository", "Can not serialize session", e)
            LoggerHolder.logger?.log("SessionFileRepository", "Can not serialize session")
        }
    }

    /**
     * Each absent array is read as an empty list, so an empty object yields empty effect lists,
     * both volumes 1f, no color and default autocut.
     */
    fun parseEditorEffects(file: JSONObject): SerializableEditorEffects {
        val colorEffectJson = file.optJSONObject("colorOnVideo")
        val videoVolumeJson = file.optJSONObject("volume")
        val additionalVideoVolumeJson =
            file.optJSONObject("additionalVolume")

        val textEffects = TextEffectJsonCodec.textEffectsFromJson(
            file.optJSONArray("textOnVideo") ?: JSONArray()
        )

        val gifEffects = HiResObjectEffectJsonCodec.hiResObjectEffectsFromJson(
            file.optJSONArray("gifOnVideo") ?: JSONArray()
        )

        val blurEffects = ObjectEffectJsonCodec.objectEffectsFromJson(
            file.optJSONArray("pixelateOnVideo") ?: JSONArray()
        )

        val musicEffects = MusicEffectJsonCodec.musicEffectsFromJson(
            file.optJSONArray("musicOnVideo") ?: JSONArray()
        )

        val timedEffects = TimedEffectJsonCodec.timedEffectsFromJson(
            file.optJSONArray("timedEffectsOnVideo") ?: JSONArray()
        )

        // A missing "autocut" object gives the default SerializableAutoCutEffects(). A present
        // object without "effects" gives one built from an empty list.
        val autocutEffects = file.optJSONObject("autocut")?.run {
            SerializableAutoCutEffects(
                effects = TimedEffectJsonCodec.timedEffectsFromJson(
                    optJSONArray("effects")
                        ?: JSONArray()
                )
            )
        } ?: SerializableAutoCutEffects()

        // A "colorOnVideo" object lacking a string "title" gives null here instead of failing the
        // whole parse.
        val effect =
            colorEffectJson?.runCatching {
                SerializableColorV1Effect(getString("title"))
            }?.getOrNull()

        return SerializableEditorEffects(
            colorV1 = effect,
            videoVolume = videoVolumeJson?.runCatching {
                getDouble("volume").toFloat()
            }?.getOrNull() ?: 1f,
            additionalSourceVolume = additionalVideoVolumeJson?.runCatching {
                getDouble("volume").toFloat()
            }?.getOrNull() ?: 1f,
            musics = musicEffects,
            objects = textEffects + gifEffects + blurEffects,
            visuals = timedEffects,
            autocut = autocutEffects
        )
    }

    /**
     * Reads the session json while holding the file lock and passes it to [block]
     */
    fun update(file: File, block: (JSONObject) -> Unit) {
        // Tracks whether acquire succeeded. If acquire is interrupted, the finally block must not
        // release a permit it never took, which would raise the permit count above one.
        var acquired = false
        try {
            fileSemaphore.acquire()
            acquired = true
            // Exceptions from parsing or from the block are caught below and only logged. The
            // caller gets no sign that the update was skipped.
            block(file.toJsonObject())
        } catch (e: Exception) {
            Log.w("SessionFileRepository", "invokeSynchronized", e)
            LoggerHolder.logger?.log("SessionFileRepository", "invokeSynchronized")
        } finally {
            if (acquired) fileSemaphore.release()
        }
    }

    fun log(message: String) {
        // Compares the current thread with the main looper's thread. This records in each log line
        // whether file I/O ran on the UI thread.
        val isOnMainThread = Thread.currentThread().id == Looper.getMainLooper().thread.id
        Log.d("SessionFileRepository", "$message. isMainThread = $isOnMainThread")
        LoggerHolder.logger?.log("SessionFileRepository", "$message. isMainThread = $isOnMainThread")
    }
}
