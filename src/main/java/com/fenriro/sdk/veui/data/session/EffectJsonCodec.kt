/*
 * Converts saved editor-session items (timed effects, stickers, blur effects, source clips, music
 * and text overlays) between their Serializable model classes and org.json objects. Each nested
 * codec pairs a writer that builds a JSONObject from a map of keys with a reader that walks a
 * JSONArray and reads the same keys back. Source clips have a reader only. Each array reader wraps
 * each element in runCatching, so an element with a missing key, a wrong type, a malformed UUID or
 * an unknown enum name is dropped, and the others keep their order. Sticker, blur and text effects
 * share the top-level coordinatesParamsToJson and coordinatesParamsFromJson pair for their
 * position block. Nothing is kept between calls, so any method can be called on its own.
 */
package com.fenriro.sdk.veui.data.session

import android.net.Uri
import android.os.ParcelUuid
import android.util.Log
import androidx.core.net.toUri
import app.background.EditorMode
import app.session.serialization.SerializableVideoPlaylist
import app.session.serialization.SerializableVideoSource
import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import animation.getBooleanOrNull
import animation.getLongOrNull
import animation.getStringOrNull
import logging.LoggerHolder
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.subtitle.TextOnVideoAppearanceParams
import java.util.UUID

/**
 * A stateless singleton that groups one nested codec per item kind, plus the coordinate helpers
 * the object-effect codecs share.
 */
internal object EffectJsonCodec {

    /**
     * The timeline index key here is camel case "timelineIndex", unlike "timeline_index" in the
     * other codecs. Renaming it would make saved data fall back to index 0, because the reader
     * uses optInt with a default of 0.
     */
    object TimedEffectJsonCodec {
        /**
         * The UUID is stored as the string of the wrapped java.util.UUID, which is the form
         * UUID.fromString parses in timedEffectsFromJson.
         */
        fun timedEffectToJson(effect: SerializableTimedEffect) = JSONObject(
                mapOf(
                        "class_name" to effect.drawableClassName,
                        "start_time" to effect.startOnTimelineMs,
                        "duration" to effect.effectDurationMs,
                        "type" to effect.type,
                        "additional_info" to effect.additionalInfo,
                        "timelineIndex" to effect.timelineIndex,
                        "name" to effect.name,
                        "uri" to effect.uri,
                        "uuid" to effect.uuid.uuid.toString()
                )
        )

        /**
         * Returns a new list on each call, and an empty array gives an empty list. class_name,
         * start_time, duration, type and additional_info are required. timelineIndex defaults to
         * 0, and name and uri default to the empty string.
         */
        fun timedEffectsFromJson(jsonArray: JSONArray): ArrayList<SerializableTimedEffect> {
            return ArrayList<SerializableTimedEffect>().apply {
                for (i in 0 until jsonArray.length()) {
                    // A failure in one element only skips that element. For example, an array of
                    // three where the second lacks "duration" returns a list of two, holding the
                    // first and third in order.
                    runCatching {
                        val element = jsonArray.getJSONObject(i)
                        // uuid is read with optString, which gives an empty string when the key is
                        // missing. UUID.fromString throws on that string, so an element without a
                        // uuid is skipped like any other bad element.
                        SerializableTimedEffect(
                                drawableClassName = element.getString("class_name"),
                                startOnTimelineMs = element.getLong("start_time"),
                                effectDurationMs = element.getLong("duration"),
                                type = element.getInt("type"),
                                additionalInfo = element.getString("additional_info"),
                                timelineIndex = element.optInt("timelineIndex", 0),
                                name = element.optString("name", ""),
                                uri = element.optString("uri", ""),
                                uuid = ParcelUuid(UUID.fromString(element.optString("uuid")))
                        )
                    }.onSuccess { effect ->
                        add(effect)
                    }
                }
            }
        }
    }

    /**
     * Hi-res sticker codec. The writer and reader use the same ten keys, and the reader requires
     * all of them.
     */
    object HiResObjectEffectJsonCodec {
        /**
         * uuid and uri are stored through toString, and the coordinate block is nested as its own
         * JSON object built by coordinatesParamsToJson.
         */
        fun hiResObjectEffectToJson(effect: SerializableObjectEffect.SerializableStickerEffect) = JSONObject(
                mapOf(
                        "uuid" to effect.uuid.toString(),
                        "uri" to effect.uri.toString(),
                        "start_time" to effect.startOnTimelineMs,
                        "duration" to effect.effectDurationMs,
                        "timeline_index" to effect.timelineIndex,
                        "title" to effect.title,
                        "coordinates_params" to coordinatesParamsToJson(effect.coordinatesParams),
                        "creation_timestamp" to effect.creationTimestampMs,
                        "is_hi_res" to effect.isHiRes,
                        "hi_res_url" to effect.hiResUrl
                )
        )

        /**
         * Every key is read with a get call, so a missing is_hi_res or hi_res_url, for example,
         * drops that sticker from the result.
         */
        fun hiResObjectEffectsFromJson(jsonArray: JSONArray): ArrayList<SerializableObjectEffect.SerializableStickerEffect> {
            return ArrayList<SerializableObjectEffect.SerializableStickerEffect>().apply {
                for (i in 0 until jsonArray.length()) {
                    runCatching {
                        val element = jsonArray.getJSONObject(i)
                        SerializableObjectEffect.SerializableStickerEffect(
                                uuid = ParcelUuid.fromString(element.getString("uuid")),
                                coordinatesParams = element.getJSONObject("coordinates_params").run {
                                    // A missing or non-numeric coordinate makes
                                    // coordinatesParamsFromJson throw, which skips the whole
                                    // sticker.
                                    coordinatesParamsFromJson(this)
                                },
                                startOnTimelineMs = element.getLong("start_time"),
                                effectDurationMs = element.getLong("duration"),
                                timelineIndex = element.getInt("timeline_index"),
                                creationTimestampMs = element.getLong("creation_timestamp"),
                                uri = element.getString("uri").toUri(),
                                title = element.getString("title"),
                                isHiRes = element.getBoolean("is_hi_res"),
                                hiResUrl = element.getString("hi_res_url")
                        )
                    }.onSuccess { effect ->
                        add(effect)
                    }
                }
            }
        }
    }

    /**
     * Codec for SerializableBlurEffect only. It uses the same nested coordinate block as stickers,
     * plus title_index, type, bitmap_uri and square_size.
     */
    object ObjectEffectJsonCodec {
        /**
         * square_size and title_index are written as they are and read back with getInt. type here
         * is a string read with getString, unlike the int type of timed effects.
         */
        fun objectEffectToJson(effect: SerializableObjectEffect.SerializableBlurEffect) = JSONObject(
                mapOf(
                        "uuid" to effect.uuid.toString(),
                        "start_time" to effect.startOnTimelineMs,
                        "duration" to effect.effectDurationMs,
                        "timeline_index" to effect.timelineIndex,
                        "coordinates_params" to coordinatesParamsToJson(effect.coordinatesParams),
                        "creation_timestamp" to effect.creationTimestampMs,
                        "title" to effect.title,
                        "title_index" to effect.titleIndex,
                        "type" to effect.type,
                        "bitmap_uri" to effect.bitmapUri.toString(),
                        "square_size" to effect.squareSize,
                )
        )

        @Suppress("LongMethod", "ComplexMethod")
        fun objectEffectsFromJson(jsonArray: JSONArray): ArrayList<SerializableObjectEffect.SerializableBlurEffect> {
            // The writer and reader use the same eleven keys, and all are required on read. A bad
            // element is skipped, and the rest are returned in array order.
            return ArrayList<SerializableObjectEffect.SerializableBlurEffect>().apply {
                for (i in 0 until jsonArray.length()) {
                    runCatching {
                        val element = jsonArray.getJSONObject(i)
                        SerializableObjectEffect.SerializableBlurEffect(
                                uuid = ParcelUuid.fromString(element.getString("uuid")),
                                coordinatesParams = element.getJSONObject("coordinates_params").run {
                                    coordinatesParamsFromJson(this)
                                },
                                startOnTimelineMs = element.getLong("start_time"),
                                effectDurationMs = element.getLong("duration"),
                                timelineIndex = element.getInt("timeline_index"),
                                creationTimestampMs = element.getLong("creation_timestamp"),
                                titleIndex = element.getInt("title_index"),
                                bitmapUri = element.getString("bitmap_uri").toUri(),
                                squareSize = element.getInt("square_size"),
                                title = element.getString("title"),
                                type = element.getString("type")
                        )
                    }.onSuccess { effect ->
                        add(effect)
                    }
                }
            }
        }
    }

    /**
     * Only reads clips. No writer for SerializableVideoSource lives in this codec.
     */
    object SourceClipJsonCodec {
        @Suppress("LongMethod", "ComplexMethod")
        fun sourceClipsFromJson(jsonArray: JSONArray): ArrayList<SerializableVideoSource> {
            // Because the catch is per element, broken clips are left out instead of failing the
            // whole list. A "sources" array whose every entry is broken therefore gives an empty
            // list, not an exception.
            return ArrayList<SerializableVideoSource>().apply {
                for (i in 0 until jsonArray.length()) {
                    runCatching {
                        sourceClipFromJson(jsonArray.getJSONObject(i))
                    }.onSuccess { source ->
                        add(source)
                    }
                }
            }
        }

        /**
         * The editor's playlist as saveEditorSession stores it: its sources and no transitions;
         * null when the sources don't parse.
         */
        fun playlistFromJson(json: JSONObject): SerializableVideoPlaylist? = runCatching {
            // getJSONArray throws when "sources" is missing or not an array, and getOrNull turns
            // that into null. If the array exists, a playlist is returned even when some clips
            // were skipped. Transitions always start empty.
            SerializableVideoPlaylist(sourceClipsFromJson(json.getJSONArray("sources")), emptyList())
        }.getOrNull()

        /**
         * Throws on any missing key or unknown enum name. Only sourceClipsFromJson catches that,
         * so a direct caller must handle the exception.
         */
        fun sourceClipFromJson(element: JSONObject): SerializableVideoSource {
            return SerializableVideoSource(
                    // Stored uris may contain escaping backslashes
                    sourceUri = element.getString("uri").replace("\\", "").toUri(),
                    fromPositionMs = element.getLong("from"),
                    toPositionMs = element.getLong("to"),
                    durationMs = element.getLong("duration"),
                    rotation = element.getString("rotation").run {
                        // Rotation.valueOf needs the exact constant name, case included, and
                        // throws IllegalArgumentException otherwise. That skips the clip when it
                        // is read through sourceClipsFromJson.
                        Rotation.valueOf(this)
                    },
                    type = element.getString("type").run {
                        // The stored "type" must likewise match an EditorMode constant name
                        // exactly, or valueOf throws.
                        EditorMode.valueOf(this)
                    },
                    pipApplied = false,
                    additionalAudioSourceUri = Uri.EMPTY,
                    containsAudio = element.getBoolean("containsAudio")
            )
        }
    }

    /**
     * Music codec. FadeEffect is flattened into fade_in_duration and fade_out_duration on write
     * and rebuilt from those two longs on read.
     */
    object MusicEffectJsonCodec {
        /**
         * type is saved by enum name so that MusicEffectType.valueOf can read it back. playUri is
         * stored under the key transformed_uri, which is distinct from source_uri and initial_uri.
         */
        @Suppress("LongMethod", "ComplexMethod")
        fun musicEffectToJson(effect: SerializableMusicEffect) = JSONObject(
                mapOf(
                        "uuid" to effect.uuid.toString(),
                        "source_uri" to effect.sourceUri.toString(),
                        "source_title" to effect.sourceTitle,
                        "source_artist" to effect.sourceArtist,
                        "timeline_index" to effect.timelineIndex,
                        "source_duration" to effect.sourceDurationMs,
                        "start_on_source" to effect.startOnSourceMs,
                        "duration" to effect.effectDurationMs,
                        "start_time" to effect.startOnTimelineMs,
                        "volume" to effect.volume,
                        "transformed_uri" to effect.playUri.toString(),
                        "equalizer_effect" to effect.equalizerEffectFilter,
                        "type" to effect.type.name,
                        "normal_speed_duration" to effect.normalSpeedEffectDurationMs,
                        "initial_uri" to effect.initialUri.toString(),
                        "fade_in_duration" to effect.fadeEffect.fadeInDurationMs,
                        "fade_out_duration" to effect.fadeEffect.fadeOutDurationMs,
                        "cover_url" to effect.coverUrl,
                        "source_track_url" to effect.sourceTrackUrl,
                        "subtitle" to effect.subtitle
                )
        )

        /**
         * The writer and reader share twenty keys. Fifteen are read with get calls and are
         * required. source_artist and equalizer_effect go through getStringOrNull. cover_url,
         * source_track_url and subtitle use optString, which gives an empty string when the key is
         * missing.
         */
        @Suppress("LongMethod")
        fun musicEffectsFromJson(jsonArray: JSONArray): ArrayList<SerializableMusicEffect> {
            return ArrayList<SerializableMusicEffect>().apply {
                for (i in 0 until jsonArray.length()) {
                    runCatching {
                        val element = jsonArray.getJSONObject(i)
                        // volume is read as a double and narrowed to Float, so a saved 0.8 comes
                        // back as 0.8f. An unknown type name makes valueOf throw and skips the
                        // effect.
                        SerializableMusicEffect(
                                uuid = ParcelUuid.fromString(element.getString("uuid")),
                                sourceUri = element.getString("source_uri").toUri(),
                                sourceTitle = element.getString("source_title"),
                                sourceArtist = element.getStringOrNull("source_artist"),
                                timelineIndex = element.getInt("timeline_index"),
                                sourceDurationMs = element.getLong("source_duration"),
                                startOnSourceMs = element.getLong("start_on_source"),
                                effectDurationMs = element.getLong("duration"),
                                startOnTimelineMs = element.getLong("start_time"),
                                volume = element.getDouble("volume").toFloat(),
                                playUri = element.getString("transformed_uri").toUri(),
                                equalizerEffectFilter = element.getStringOrNull("equalizer_effect"),
                                type = element.getString("type").let { MusicEffectType.valueOf(it) },
                                normalSpeedEffectDurationMs = element.getLong("normal_speed_duration"),
                                initialUri = element.getString("initial_uri").toUri(),
                                fadeEffect = FadeEffect(
                                        fadeInDurationMs = element.getLong("fade_in_duration"),
                                        fadeOutDurationMs = element.getLong("fade_out_duration")
                                ),
                                coverUrl = element.optString("cover_url"),
                                sourceTrackUrl = element.optString("source_track_url"),
                                subtitle = element.optString("subtitle")
                        )
                    }.onSuccess { musicEffect ->
                        add(musicEffect)
                    }
                }
            }
        }
    }

    /**
     * Text overlay codec. The appearance settings are nested in their own object and read back by
     * appearanceParamsFromJson, and the position uses the shared coordinate helpers.
     */
    object TextEffectJsonCodec {
        /**
         * textSegments is written as a JSON array, which the reader turns back into an IntArray
         * through optInt.
         */
        fun textEffectToJson(textEffect: SerializableObjectEffect.SerializableTextEffect) = JSONObject(
                mapOf(
                        "uuid" to textEffect.uuid.toString(),
                        "bitmap_uri" to textEffect.bitmapUri.toString(),
                        "start_time" to textEffect.startOnTimelineMs,
                        "duration" to textEffect.effectDurationMs,
                        "timeline_index" to textEffect.timelineIndex,
                        "appearance_params" to textEffect.appearanceParams.run {
                            // These keys must match the ones read in appearanceParamsFromJson.
                            // text, alignment_type, typeface_index, text_fill_background,
                            // foreground_color and background_color are required on read. The
                            // other six have fallbacks.
                            mapOf(
                                    "text" to text,
                                    "alignment_type" to alignmentType,
                                    "typeface_index" to typefaceIndex,
                                    "text_fill_background" to isTextFillBackground,
                                    "foreground_color" to foregroundColorRes,
                                    "background_color" to backgroundColorRes,
                                    "text_font_name" to textFontName,
                                    "is_caption_effect" to isCaptionEffect,
                                    "link" to link,
                                    "text_style_id" to textStyleId,
                                    "text_font_size" to textFontSize,
                                    "text_segments" to JSONArray(textSegments)
                            ).run {
                                // The inner map is wrapped in its own JSONObject so that it nests
                                // under "appearance_params" as an object.
                                JSONObject(this)
                            }
                        },
                        "coordinates_params" to textEffect.coordinatesParams.run {
                            // Uses the same coordinate writer as stickers and blur effects, so all
                            // three read back through coordinatesParamsFromJson.
                            coordinatesParamsToJson(this)
                        },
                        "creation_timestamp" to textEffect.creationTimestampMs
                )
        )

        @Suppress("LongMethod", "ComplexMethod")
        fun textEffectsFromJson(jsonArray: JSONArray): ArrayList<SerializableObjectEffect.SerializableTextEffect> {
            // Eight keys are required, including both nested objects. If either nested reader
            // throws, that text effect is skipped and the others are kept in order.
            return ArrayList<SerializableObjectEffect.SerializableTextEffect>().apply {
                for (i in 0 until jsonArray.length()) {
                    runCatching {
                        val element = jsonArray.getJSONObject(i)
                        SerializableObjectEffect.SerializableTextEffect(
                                uuid = ParcelUuid.fromString(element.getString("uuid")),
                                appearanceParams = element.getJSONObject("appearance_params").run {
                                    appearanceParamsFromJson(this)
                                },
                                coordinatesParams = element.getJSONObject("coordinates_params").run {
                                    coordinatesParamsFromJson(this)
                                },
                                bitmapUri = element.getString("bitmap_uri").toUri(),
                                startOnTimelineMs = element.getLong("start_time"),
                                effectDurationMs = element.getLong("duration"),
                                timelineIndex = element.getInt("timeline_index"),
                                creationTimestampMs = element.getLong("creation_timestamp")
                        )
                    }.onSuccess { textEffect ->
                        add(textEffect)
                    }
                }
            }
        }

        /**
         * Fallbacks on read are an empty font name, isCaptionEffect false, textStyleId 0L, font
         * size 0f and no segments. The six required keys throw JSONException, which
         * textEffectsFromJson turns into a skipped element.
         */
        @Suppress("NestedBlockDepth")
        fun appearanceParamsFromJson(json: JSONObject): TextOnVideoAppearanceParams {
            return TextOnVideoAppearanceParams(
                    text = json.getString("text"),
                    alignmentType = json.getInt("alignment_type"),
                    foregroundColorRes = json.getInt("foreground_color"),
                    backgroundColorRes = json.getInt("background_color"),
                    typefaceIndex = json.getInt("typeface_index"),
                    isTextFillBackground = json.getBoolean("text_fill_background"),
                    textFontName = json.getStringOrNull("text_font_name").orEmpty(),
                    isCaptionEffect = json.getBooleanOrNull("is_caption_effect") ?: false,
                    link = json.getStringOrNull("link"),
                    textStyleId = json.getLongOrNull("text_style_id") ?: 0L,
                    textFontSize = try {
                        // getDouble throws JSONException when the key is missing or the value is
                        // not numeric. The catch logs the problem and yields null, and the elvis
                        // then gives 0f.
                        json.getDouble("text_font_size").toFloat()
                    } catch (e: JSONException) {
                        // Logged with no throwable attached, and logged again through LoggerHolder
                        // only when a logger has been set there.
                        Log.w("JsonEx", "Key: text_font_size not exist", null)
                        LoggerHolder.logger?.log("JsonEx", "Key: text_font_size not exist")
                        null
                    } ?: 0f,
                    textSegments = let {
                        // A missing or non-array text_segments becomes an empty JSONArray, so the
                        // result is an empty IntArray and not an error.
                        val segments = try {
                            json.getJSONArray("text_segments")
                        } catch (e: JSONException) {
                            Log.w("JsonEx", "Key: text_segments not exist", null)
                            LoggerHolder.logger?.log("JsonEx", "Key: text_segments not exist")
                            null
                        } ?: JSONArray()
                        // optInt gives 0 for entries it can't read as an int, so the array [3,
                        // "x", 5] becomes 3, 0, 5. A numeric string such as "7" becomes 7.
                        List(segments.length()) { i -> segments.optInt(i) }
                    }.toIntArray()
            )
        }
    }

    /**
     * The six values are written with whatever types the params fields have. The reader only needs
     * each one to be numeric.
     */
    fun coordinatesParamsToJson(params: ObjectEffectCoordinatesParams): JSONObject {
        return JSONObject(
                mapOf(
                        "x" to params.x,
                        "y" to params.y,
                        "width" to params.width,
                        "height" to params.height,
                        "scale" to params.scale,
                        "rotation" to params.rotation
                )
        )
    }

    /**
     * All six keys are required. getDouble also accepts ints and numeric strings, and each value
     * is narrowed to Float, so "scale": 1 reads back as 1.0f.
     */
    fun coordinatesParamsFromJson(json: JSONObject): ObjectEffectCoordinatesParams {
        return ObjectEffectCoordinatesParams(
                x = json.getDouble("x").toFloat(),
                y = json.getDouble("y").toFloat(),
                width = json.getDouble("width").toFloat(),
                height = json.getDouble("height").toFloat(),
                scale = json.getDouble("scale").toFloat(),
                rotation = json.getDouble("rotation").toFloat()
        )
    }
}
