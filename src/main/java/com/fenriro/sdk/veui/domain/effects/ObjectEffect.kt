/*
 * Models text, sticker, interaction and blur overlays on an editor timeline as one sealed
 * hierarchy implementing TimelineItem. Each subtype is a data class that passes its own numbered
 * fields to the base constructor. It also overrides the base properties and getters to read those
 * same fields, so both paths give one value. Equality is narrow: every subtype's equals and
 * hashCode delegate to the base, which compares only runtime class and uuid.
 */
package com.fenriro.sdk.veui.domain.effects

import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelUuid
import androidx.annotation.Keep
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import app.editor2.ContentItem
import app.subtitle.TextOnVideoAppearanceParams
import app.effects.model.TimelineItem

/**
 * The base stores all six values, but coordinatesParams and creationTimestampMs are private. They
 * are reachable only through the open getters, which every subtype overrides to return its own
 * field.
 */
sealed class ObjectEffect(
    override val uuid: ParcelUuid,
    override val startOnTimelineMs: Long,
    override val effectDurationMs: Long,
    override val timelineIndex: Int,
    private val coordinatesParams: ObjectEffectCoordinatesParams,
    private val creationTimestampMs: Long
) : TimelineItem {

    /**
     * Always true for every object effect, and being final, no subtype can change it.
     */
    final override val attachToTimeline: Boolean = true

    open fun getCoordinatesParams(): ObjectEffectCoordinatesParams {
        return coordinatesParams
    }

    open fun getCreationTimestampMs(): Long {
        return creationTimestampMs
    }

    /**
     * The creation timestamp defaults to the clock reading at construction and isCaption defaults
     * to false. Caption status can also come from appearanceParams, which isCaptionOrStyled
     * checks.
     */
    data class TextEffect(
        override val stableUuid: ParcelUuid,
        val startOnTimelineMs2: Long,
        val effectDurationMs2: Long,
        val timelineIndex2: Int,
        val coordinatesParams2: ObjectEffectCoordinatesParams,
        val creationTimestampMs2: Long = System.currentTimeMillis(),
        val appearanceParams: TextOnVideoAppearanceParams,
        val bitmap: Bitmap,
        val isCaption: Boolean = false,
    ) : ObjectEffect(
        stableUuid,
        startOnTimelineMs2,
        effectDurationMs2,
        timelineIndex2,
        coordinatesParams2,
        creationTimestampMs2,
    ) {
        /**
         * stableUuid is what the base receives as uuid, so this override returns the value the
         * base field already holds; the overrides below follow the same pattern.
         */
        override val uuid: ParcelUuid get() = stableUuid
        override val effectDurationMs get() = effectDurationMs2
        override val startOnTimelineMs get() = startOnTimelineMs2
        override val timelineIndex get() = timelineIndex2
        override fun getCoordinatesParams(): ObjectEffectCoordinatesParams = coordinatesParams2
        override fun getCreationTimestampMs(): Long = creationTimestampMs2
        /**
         * Replaces the generated all-property equality with the base check of class and uuid.
         * copy() keeps stableUuid unless given a new one, so a copy with a different bitmap still
         * equals its source.
         */
        override fun equals(other: Any?): Boolean = super.equals(other)
        override fun hashCode(): Int = super.hashCode()
        /**
         * Prints the unnumbered property names rather than the numbered constructor names the
         * generated toString would show.
         */
        override fun toString(): String {
            return "TextEffect(" +
                    "uuid=$stableUuid, " +
                    "startOnTimelineMs=$startOnTimelineMs, " +
                    "effectDurationMs=$effectDurationMs, " +
                    "timelineIndex=$timelineIndex, " +
                    "coordinatesParams=$coordinatesParams2, " +
                    "creationTimestampMs=$creationTimestampMs2, " +
                    "appearanceParams=$appearanceParams, " +
                    "bitmap=$bitmap, " +
                    "isCaption=$isCaption" +
                    ")"
        }

    }

    /**
     * Unlike TextEffect, the primary constructor has no default for creationTimestampMs3, so
     * callers must pass it or use the secondary constructor.
     */
    data class StickerEffect(
        override val stableUuid: ParcelUuid,
        val startOnTimelineMs3: Long,
        val effectDurationMs3: Long,
        val timelineIndex3: Int,
        val coordinatesParams3: ObjectEffectCoordinatesParams,
        val creationTimestampMs3: Long,
        val uri: Uri,
        val isHiRes: Boolean = false,
        val title: String,
        val hiResUrl: String
    ) : ObjectEffect(
        stableUuid,
        startOnTimelineMs3,
        effectDurationMs3,
        timelineIndex3,
        coordinatesParams3,
        creationTimestampMs3,
    ) {

        /**
         * A shorter form that stamps the current clock time and forces isHiRes to false. Named
         * arguments for the tail keep title and hiResUrl in place, since isHiRes sits between uri
         * and title in the primary order.
         */
        constructor(
            uuid: ParcelUuid,
            startOnTimelineMs: Long,
            effectDurationMs: Long,
            timelineIndex: Int,
            params: ObjectEffectCoordinatesParams,
            uri: Uri,
            title: String,
            hiResUrl: String
        ) : this(
            uuid,
            startOnTimelineMs,
            effectDurationMs,
            timelineIndex,
            params,
            System.currentTimeMillis(),
            uri,
            title = title,
            hiResUrl = hiResUrl,
            isHiRes = false
        )

        override val uuid: ParcelUuid get() = stableUuid
        override val effectDurationMs get() = effectDurationMs3
        override val startOnTimelineMs get() = startOnTimelineMs3
        override val timelineIndex get() = timelineIndex3
        override fun getCoordinatesParams(): ObjectEffectCoordinatesParams = coordinatesParams3
        override fun getCreationTimestampMs(): Long = creationTimestampMs3
        /**
         * Two stickers with the same uuid are equal even if uri, title or hiResUrl differ.
         */
        override fun equals(other: Any?): Boolean = super.equals(other)
        override fun hashCode(): Int = super.hashCode()
        override fun toString(): String {
            return "StickerEffect(uuid=$stableUuid" +
                    ", startOnTimelineMs=$startOnTimelineMs" +
                    ", effectDurationMs=$effectDurationMs" +
                    ", timelineIndex=$timelineIndex" +
                    ", coordinatesParams=$coordinatesParams3" +
                    ", creationTimestampMs=$creationTimestampMs3" +
                    ", uri=$uri" +
                    ", isHiRes=$isHiRes" +
                    ", title=$title" +
                    ", hiResUrl=$hiResUrl)"
        }
    }

    /**
     * Holds a ContentItem in params and a Bitmap, neither of which takes part in equality or
     * hashing.
     */
    data class InteractionEffect(
        override val stableUuid: ParcelUuid,
        val startOnTimelineMs4: Long,
        val effectDurationMs4: Long,
        val timelineIndex4: Int,
        val coordinatesParams4: ObjectEffectCoordinatesParams,
        val creationTimestampMs4: Long,
        val params: ContentItem,
        val bitmap: Bitmap
    ) : ObjectEffect(
        stableUuid,
        startOnTimelineMs4,
        effectDurationMs4,
        timelineIndex4,
        coordinatesParams4,
        creationTimestampMs4,
    ) {

        override val uuid: ParcelUuid get() = stableUuid
        override val effectDurationMs get() = effectDurationMs4
        override val startOnTimelineMs get() = startOnTimelineMs4
        override val timelineIndex get() = timelineIndex4
        override fun getCoordinatesParams(): ObjectEffectCoordinatesParams = coordinatesParams4
        override fun getCreationTimestampMs(): Long = creationTimestampMs4
        override fun equals(other: Any?): Boolean = super.equals(other)
        override fun hashCode(): Int = super.hashCode()
        override fun toString(): String {
            return "InteractionEffect(uuid=$stableUuid" +
                    ", startOnTimelineMs=$startOnTimelineMs" +
                    ", effectDurationMs=$effectDurationMs" +
                    ", timelineIndex=$timelineIndex" +
                    ", coordinatesParams=$coordinatesParams4" +
                    ", creationTimestampMs=$creationTimestampMs4" +
                    ", params=$params" +
                    ", bitmap=$bitmap)"
        }
    }

    /**
     * Like the other kinds, equals and hashCode delegate to the base, so only class and uuid count,
     * not the mutable selected flag.
     */
    data class BlurEffect(
        override val stableUuid: ParcelUuid,
        val startOnTimelineMs2: Long,
        val effectDurationMs2: Long,
        val timelineIndex2: Int,
        val coordinatesParams2: ObjectEffectCoordinatesParams,
        val creationTimestampMs2: Long,
        var selected: Boolean,
        val title: String,
        val titleIndex: Int,
        val type: ShapeType,
        val maskBitmap: Bitmap,
        val squareSize: Int,
    ) : ObjectEffect(
        stableUuid,
        startOnTimelineMs2,
        effectDurationMs2,
        timelineIndex2,
        coordinatesParams2,
        creationTimestampMs2,
    ) {
        override val uuid: ParcelUuid get() = stableUuid
        override val effectDurationMs get() = effectDurationMs2
        override val startOnTimelineMs get() = startOnTimelineMs2
        override val timelineIndex get() = timelineIndex2
        override fun getCoordinatesParams(): ObjectEffectCoordinatesParams = coordinatesParams2
        override fun getCreationTimestampMs(): Long = creationTimestampMs2
        override fun equals(other: Any?): Boolean = super.equals(other)
        override fun hashCode(): Int = super.hashCode()
        /**
         * Unlike the other overrides, this reads the numbered fields directly. The output is the
         * same, because the property overrides return those same fields.
         */
        override fun toString(): String {
            return "BlurEffect(uuid=$stableUuid" +
                    ", startOnTimelineMs=$startOnTimelineMs2" +
                    ", effectDurationMs=$effectDurationMs2" +
                    ", timelineIndex=$timelineIndex2" +
                    ", coordinatesParams=$coordinatesParams2" +
                    ", creationTimestampMs=$creationTimestampMs2" +
                    ", selected=$selected" +
                    ", title=$title" +
                    ", titleIndex=$titleIndex" +
                    ", type=$type" +
                    ", maskBitmap=$maskBitmap" +
                    ", squareSize=$squareSize)"
        }


        /**
         * The shape types are told apart by runtime simple class name, which toString returns; for
         * example, RectangleShapeType yields "RectangleShapeType". Renaming either object changes
         * the string the companion checks accept.
         */
        @Keep
        sealed class ShapeType {
            object RectangleShapeType : ShapeType()
            object CircleShapeType : ShapeType()

            override fun toString(): String {
                return javaClass.simpleName
            }

            companion object {
                /**
                 * Both checks are exact, case-sensitive string comparisons, and any other string
                 * returns false for each.
                 */
                fun isRectangleShapeType(type: String): Boolean {
                    return type == RectangleShapeType.toString()
                }

                fun isCircleShapeType(type: String): Boolean {
                    return type == CircleShapeType.toString()
                }
            }
        }
    }

    /**
     * Shared by every subtype. The same reference is equal; otherwise the runtime classes must
     * match exactly, so a TextEffect and a StickerEffect with one uuid are unequal. After that,
     * only uuid decides, read through the subtype's override that returns stableUuid.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ObjectEffect

        if (uuid != other.uuid) return false

        return true
    }

    /**
     * Hashes uuid alone, which keeps it consistent with equals. Effects of different kinds that
     * share a uuid collide but stay unequal.
     */
    override fun hashCode(): Int {
        return uuid.hashCode()
    }
}
