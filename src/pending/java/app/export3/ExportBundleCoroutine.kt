/*
 * Assembles the export Bundle: the caller's Parcelable goes in unchanged under "export_input", and
 * "export_output" holds a nested bundle built from the session and the exported videos. That
 * nested bundle carries an analytics JSON string, an array of MusicEffectExportData, a "pixelate"
 * JSON array string and an array of TextLinkData. Both the analytics effect labels and the blur
 * geometry come from matching session effects by UUID to effects or drawables in each video's
 * effect stacks. Nothing is cached, so each call reads the session again.
 */
package app.export3

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf
import com.fenriro.sdk.core.effects.RectParams
import com.fenriro.sdk.effects.ve.mask.MaskDrawable
import com.fenriro.sdk.veui.data.session.SerializableObjectEffect
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import app.effects.model.VisualTimedEffect
import java.io.File
import kotlin.math.hypot
import kotlin.math.max
import org.json.JSONArray
import org.json.JSONObject
import app.effects2.EffectRegistry
import time.durationToDouble
import app.network.VideoInfo

/**Builds the bundle with the export input and the serialized effect data for export */
fun createExportBundle(
    exportInput: Parcelable,
    session: SessionRepository,
    videos: List<VideoInfo>
): Bundle {
    // Filtered once up front, so the per-drawable label lookup below scans this list instead of
    // querying the session for every effect.
    val objectEffects = session.editorSession.N().filterIsInstance<SerializableObjectEffect>()

    // In analytics, video_duration uses only the first video and falls back to 0 for an empty
    // list. Resolutions, effect labels and sources are gathered from every video and deduplicated
    // through sets, so video_count is the number of distinct sources, not of videos.
    return bundleOf(
        "export_input" to exportInput,
        "export_output" to bundleOf(
            "analytics" to JSONObject(
                mapOf(
                    "video_duration" to durationToDouble(videos.firstOrNull()?.exportedVideoDurationMs ?: 0L),
                    "video_resolutions" to videos.map { it.size.toString() }.toSet(),
                    "camera_effects" to session.effects.getEffectNames(true).toSet(),
                    "post_processing_effects" to videos.map { videoInfo ->
                        videoInfo.effects.run { speedStack + visualStack }
                            .mapNotNull { effect ->
                                val drawable = effect.drawable
                                // Each speed or visual stack effect is labelled by its drawable
                                // type; types with no branch, and lookups that return null, yield
                                // null and are dropped by mapNotNull.
                                when (drawable.type) {
                                    0 -> {
                                        // The label is the cache key's file name without its
                                        // extension; for example, a key ending in warm.png gives
                                        // color:warm.
                                        val effectFile = File((effect as VisualTimedEffect).drawable.cacheKey)
                                        "color:" + effectFile.nameWithoutExtension
                                    }
                                    // The registry name is looked up from the drawable's simple
                                    // class name, and the same lookup feeds the time: and
                                    // transition: prefixes below.
                                    1 -> EffectRegistry.getEffectNameByClassName(drawable::class.java.simpleName)?.let { "fx:" + it }
                                    // Matches the drawable's UUID against the object effects read
                                    // at the start; no match, or a match of another subclass,
                                    // gives no label.
                                    2, 7, 10 -> when (val objectEffect = objectEffects.firstOrNull { it.uuid.uuid == drawable.uuid }) {
                                        is SerializableObjectEffect.c_2 -> "text:" + objectEffect.k.text
                                        is SerializableObjectEffect.b_2 -> "gif:" + objectEffect.k
                                        else -> null
                                    }
                                    3 -> EffectRegistry.getEffectNameByClassName(drawable::class.java.simpleName)?.let { "time:" + it }
                                    // Unlike the other branches, this one uses the mask name with
                                    // no prefix.
                                    4 -> ((effect as VisualTimedEffect).drawable as MaskDrawable).name
                                    8 -> EffectRegistry.getEffectNameByClassName(drawable::class.java.simpleName)?.let { "transition:" + it }
                                    else -> null
                                }
                            }
                    }.flatten().toSet(),
                    "video_count" to videos.flatMap { it.sources }.toSet().size,
                    "video_sources" to videos.flatMap { it.sources }.toSet().map {
                        // Times are converted from milliseconds to seconds; for example, startMs
                        // 2500 becomes 2.5.
                        mapOf(
                            "title" to it.title,
                            "type" to it.type,
                            "duration" to it.duration,
                            "startTime" to it.startMs / 1000.0,
                            "endTime" to it.endMs / 1000.0
                        )
                    }
                )
            ).toString(),
            "audio" to session.editorSession.e().map {
                // The toTypedArray below stores these in the bundle as a Parcelable array, which
                // MusicEffectExportData's CREATOR reads back.
                MusicEffectExportData(
                    title = it.sourceTitle,
                    type = it.type,
                    uri = it.sourceUri
                )
            }.toTypedArray(),
            "pixelate" to JSONArray().apply {
                // Blur entries are collected first and serialized to JSON only after both loops
                // finish.
                val effectCoords = mutableListOf<ExportBlurData>()

                val blurEffects = session.editorSession.m()

                // Every blur effect is looked up in every video, so an effect present in two
                // videos yields two entries, each scaled to that video's size. Effects without
                // RectParams, or with null render params, are skipped.
                for (videoEffects in videos) {
                    for (t in blurEffects) {
                        videoEffects.effects.findByUuid(t.uuid.uuid)?.let { effect ->
                            if (effect is VisualTimedEffect && effect.drawable.renderParamsProvider is RectParams &&
                                effect.drawable.renderParamsProvider.renderParams != null
                            ) {
                                val renderParams = requireNotNull(effect.drawable.renderParamsProvider.renderParams)
                                val coords = FloatArray(renderParams.capacity())
                                // Copies the buffer into coords, which advances its position;
                                // rewind then resets the position to zero so the buffer is not
                                // left at its end for later reads.
                                renderParams[coords]
                                renderParams.rewind()
                                // Opposite corners of the blur rect
                                val cX = coords[0]
                                val cY = coords[1]
                                val bX = coords[6]
                                // Indices 0,1 and 6,7 are read as the two corners, and they are
                                // treated as video pixels because they are divided by the video
                                // size below.
                                val bY = coords[7]

                                val videoWidth = videoEffects.size.width.toFloat()
                                val videoHeight = videoEffects.size.height.toFloat()

                                // Worked example for a 1920x1080 video with corners (100,200) and
                                // (500,400): the center is (300,300), so x = 300/1920*100 = 15.625
                                // and y = 300/1080*100 ≈ 27.78.
                                val centerX = cX + ((bX - cX) / 2F)
                                val centerY = cY + ((bY - cY) / 2F)

                                val roiWidth = bX - cX
                                val roiHeight = bY - cY

                                val maxDimension = max(videoWidth, videoHeight)
                                // The larger rect side drives the radius. In the example, roiWidth
                                // 400 beats roiHeight 200, and maxDimension is 1920.
                                val maxCoord = max(roiWidth, roiHeight)

                                val coordData = ExportBlurData.CoordinateParams(
                                    x = (centerX / videoWidth) * 100F,
                                    y = (centerY / videoHeight) * 100F,
                                    width = videoWidth,
                                    height = videoHeight,
                                    // Radius relative to the larger video side, depending on the shape type
                                    radius = when {
                                        // With the example, this branch gives 400/1920/2*100 ≈
                                        // 10.42, while the next gives hypot(400,400)/1920*100 ≈
                                        // 29.46; any other shape gets radius 0.
                                        ObjectEffect.BlurEffect.ShapeType.a(t.l) -> maxCoord / maxDimension / 2
                                        ObjectEffect.BlurEffect.ShapeType.b(t.l) ->
                                            hypot(maxCoord.toDouble(), maxCoord.toDouble()).toFloat() / maxDimension
                                        else -> 0F
                                    } * 100F
                                )

                                // The id is the uuid's toString, and the times come straight from
                                // the blur effect without any unit conversion.
                                effectCoords.add(
                                    ExportBlurData(
                                        id = t.uuid.toString(),
                                        type = t.l,
                                        startTime = t.f,
                                        endTime = t.f + t.g,
                                        params = coordData
                                    )
                                )
                            }
                        }
                    }
                }

                // In each object, x, y and radius are percentages, while width and height are the
                // raw video size in pixels.
                effectCoords.forEach {
                    // Each entry becomes one JSON object in the array, with params nested as its
                    // own object.
                    put(
                        JSONObject(
                            mapOf(
                                "id" to it.id,
                                "type" to it.type,
                                "startTime" to it.startTime,
                                "endTime" to it.endTime,
                                "params" to JSONObject(
                                    mapOf(
                                        "x" to it.params.x,
                                        "y" to it.params.y,
                                        "width" to it.params.width,
                                        "height" to it.params.height,
                                        "radius" to it.params.radius
                                    )
                                )
                            )
                        )
                    )
                }
            }.toString(),
            "links" to session.editorSession.H().h
                .filterIsInstance<SerializableObjectEffect.c_2>()
                .filter { it.k.link != null }
                .map { effect ->
                    TextLinkData(
                        text = effect.k.text,
                        link = effect.k.link.orEmpty(),
                        startTimeMs = effect.f,
                        endTimeMs = effect.f + effect.g
                    )
                }
                .toTypedArray()
        )
    )
}
