package com.fenriro.sdk.veui.data.session

import android.net.Uri
import android.os.Looper
import android.util.Log
import androidx.compose.ui.platform.r2_2
import app.background.SerializableCameraRecording
import app.background.SerializableCameraTrack
import com.fenriro.sdk.veui.data.session.EffectJsonCodecs.HiResObjectEffectJsonCodec
import com.fenriro.sdk.veui.data.session.EffectJsonCodecs.MusicEffectJsonCodec
import com.fenriro.sdk.veui.data.session.EffectJsonCodecs.ObjectEffectJsonCodec
import com.fenriro.sdk.veui.data.session.EffectJsonCodecs.TextEffectJsonCodec
import com.fenriro.sdk.veui.data.session.EffectJsonCodecs.TimedEffectJsonCodec
import com.fenriro.sdk.veui.data.session.SerializableObjectEffect.SerializableBlurEffect
import com.fenriro.sdk.veui.data.session.SerializableObjectEffect.SerializableStickerEffect
import com.fenriro.sdk.veui.data.session.SerializableObjectEffect.SerializableTextEffect
import ext.toJsonObject
import fileutil.FileUtils
import json.getStringOrNull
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
     * Single permit and not reentrant: code run under invokeSynchronized must not call
     * readJsonObject, or it waits on itself forever.
     */
    private val fileSemaphore = Semaphore(1)

    /**
     * Each recording is a separate locked read-modify-write, so the file is rewritten once per
     * recording; an empty list leaves the file untouched.
     */
    fun serializeCameraRecordings(file: File, recordings: List<SerializableCameraRecording>) {
        logWithThreadState("serializeCameraRecordings")
        recordings.forEach {
            logWithThreadState("serializeCameraRecording")
            file.invokeSynchronized { json ->
                CameraRecordingAdder().addCameraRecordingToJsonArray(it, json)
                file.writeJsonToFile(json)
            }
        }
    }

    /**
     * Saves a trimmer session object to json session file
     */
    fun serializeTrimmerVideo(
        file: File,
        playlist: SerializableVideoPlaylist,
    ) {
        logWithThreadState("serializeTrimmerVideo")
        val value = with(playlist) {
            hashMapOf(
                "sources" to sources.map { it.toJsonMap() }.toTypedArray(),
                "transitions" to transitions.toTypedArray(),
            )
        }
        // Only the "trimmer" key is replaced; other sections already in the file are read back and
        // kept.
        file.serializeSection("trimmer", JSONObject(value))
    }

    /**
     * @return a [SerializableVideoPlaylist] that represents trimmed playlist
     */
    fun deserializeTrimmerSession(file: File): SerializableVideoPlaylist? {
        logWithThreadState("deserializeTrimmerSession")
        // Any missing key or unreadable entry gives null for the whole playlist, never a partial
        // one.
        return file.readJsonObject().optJSONObject("trimmer")?.runCatching {
            val sourcesJsonArray = getJSONArray("sources")
            val sources = mutableListOf<SerializableVideoSource>()
            for (index in 0 until sourcesJsonArray.length()) {
                sources.add(r2_2.a(sourcesJsonArray.getJSONObject(index)))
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
    fun deserializeCameraTrack(file: File): SerializableCameraTrack? {
        logWithThreadState("deserializeCameraTrack")
        // id, localUri and title are required; an id that is not a valid UUID also yields null.
        // Missing bounds default to 0.
        return file.readJsonObject().optJSONObject("cameraTrack")?.let { jsonTrack ->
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

    fun writeSessionFields(file: JSONObject, editorEffects: SerializableEditorEffects) = with(editorEffects) {
        // Written only when a color effect exists, so a "colorOnVideo" value already in the object
        // is left as it was.
        colorEffect?.let {
            file.putJsonValue("colorOnVideo", JSONObject(hashMapOf("title" to it.title)))
        }

        file.putJsonValue(
            "volume",
            JSONObject(hashMapOf("volume" to videoVolume))
        )

        file.putJsonValue(
            "additionalVolume",
            JSONObject(hashMapOf("volume" to additionalSourceVolume))
        )

        file.putJsonValue(
            "musicOnVideo",
            JSONArray().apply {
                // Every list key is written even when empty, replacing any earlier value.
                musics.filterIsInstance<SerializableMusicEffect>().forEach { music ->
                    put(MusicEffectJsonCodec.musicEffectToJson(music))
                }
            }
        )
        file.putJsonValue(
            "textOnVideo",
            JSONArray().apply {
                // The objects list is split by type into three keys; objects of any other type are
                // not written.
                objects.filterIsInstance<SerializableTextEffect>().forEach { text ->
                    put(TextEffectJsonCodec.textEffectToJson(text))
                }
            }
        )
        file.putJsonValue(
            "gifOnVideo",
            JSONArray().apply {
                objects.filterIsInstance<SerializableStickerEffect>().forEach { sticker ->
                    put(HiResObjectEffectJsonCodec.hiResObjectEffectToJson(sticker))
                }
            }
        )
        file.putJsonValue(
            "pixelateOnVideo",
            JSONArray().apply {
                objects.filterIsInstance<SerializableBlurEffect>().forEach { blur ->
                    put(ObjectEffectJsonCodec.objectEffectToJson(blur))
                }
            }
        )
        file.putJsonValue(
            "timedEffectsOnVideo",
            JSONArray().apply {
                visuals.filterIsInstance<SerializableTimedEffect>().forEach { timedEffect ->
                    put(TimedEffectJsonCodec.timedEffectToJson(timedEffect))
                }
            }
        )
        file.putJsonValue(
            "autocut",
            JSONObject(
                hashMapOf(
                    "effects" to JSONArray().apply {
                        autocut.effects.forEach { effect ->
                            put(TimedEffectJsonCodec.timedEffectToJson(effect))
                        }
                    }
                )
            )
        )
    }

    private fun File.serializeSection(section: String, value: JSONObject) {
        logWithThreadState("syncSerialize")
        this.invokeSynchronized { jsonObject ->
            jsonObject.putJsonValue(section, value)
            writeJsonToFile(jsonObject)
        }
    }

    /**
     * A missing, empty or malformed file gives an empty object, so callers then write a fresh
     * document; IO errors from reading still propagate after the permit is released.
     */
    private fun File.readJsonObject(): JSONObject {
        return try {
            fileSemaphore.acquire()
            if (exists() && length() > 0) {
                JSONObject(readText())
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

    private fun JSONObject.putJsonValue(key: String, value: Any) {
        put(key, value)
    }

    private fun File.writeJsonToFile(jsonObject: JSONObject) {
        try {
            RandomAccessFile(this, "rw").use { raf ->
                raf.setLength(0)
                // Indented by 2 spaces and encoded as UTF-8.
                val data = jsonObject.toString(2).toByteArray(StandardCharsets.UTF_8)
                FileUtils.tryWrite(raf, data)
            }
        } catch (e: IOException) {
            // A failed write is logged and dropped; the caller is not told.
            Log.e("SessionFileRepository", "Can not serialize session", e)
            LoggerHolder.logger?.log("SessionFileRepository", "Can not serialize session")
        }
    }

    fun parseSession(file: JSONObject): SerializableEditorEffects {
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

        // A missing "autocut" section or missing "effects" array both give an empty autocut.
        val autocutEffects = file.optJSONObject("autocut")?.run {
            SerializableAutoCutEffects(
                effects = TimedEffectJsonCodec.timedEffectsFromJson(
                    optJSONArray("effects")
                        ?: JSONArray()
                )
            )
        } ?: SerializableAutoCutEffects()

        // A color entry without a title is dropped rather than failing the session.
        val effect =
            colorEffectJson?.runCatching {
                SerializableColorV1Effect(getString("title"))
            }?.getOrNull()

        return SerializableEditorEffects(
            colorEffect = effect,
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
    private fun File.invokeSynchronized(block: (JSONObject) -> Unit) {
        try {
            fileSemaphore.acquire()
            // Exceptions from block are logged and swallowed as well, so a failed step leaves the
            // file as last written.
            block(toJsonObject())
        } catch (e: Exception) {
            Log.w("SessionFileRepository", "invokeSynchronized", e)
            LoggerHolder.logger?.log("SessionFileRepository", "invokeSynchronized")
        } finally {
            fileSemaphore.release()
        }
    }

    private fun logWithThreadState(message: String) {
        // Compares thread ids with the main looper's thread to report whether file work runs on
        // the main thread.
        val isOnMainThread = Thread.currentThread().id == Looper.getMainLooper().thread.id
        Log.d("SessionFileRepository", "$message. isMainThread = $isOnMainThread")
        LoggerHolder.logger?.log("SessionFileRepository", "$message. isMainThread = $isOnMainThread")
    }
}
