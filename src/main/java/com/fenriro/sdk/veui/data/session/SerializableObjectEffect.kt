/*
 * Three parcelable records hold a placed blur, text or sticker effect on the timeline, so an
 * editing session can be written to an Android Parcel and rebuilt from one. Each record's
 * writeToParcel and its Creator's createFromParcel handle the same fields in the same order: the
 * shared six first (uuid, coordinates, start, duration, timeline index, creation timestamp), then
 * the subclass's own. A Parcel stores no field names, so the two sides must be kept in step by
 * hand. The blur record can also be turned back into a live ObjectEffect.BlurEffect with a shape
 * mask sized to the video.
 */
package com.fenriro.sdk.veui.data.session

import android.net.Uri
import android.os.Parcel
import android.os.ParcelUuid
import android.os.Parcelable
import android.util.Size
import androidx.annotation.Keep
import app.editor.view.createShapeMask
import app.subtitle.TextOnVideoAppearanceParams
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.effects.ObjectEffect

/**
 * Object with object effect parameters.
 */
@Keep
sealed class SerializableObjectEffect(
    open val uuid: ParcelUuid,
    open val coordinatesParams: ObjectEffectCoordinatesParams,
    override open val startOnTimelineMs: Long,
    override open val effectDurationMs: Long,
    open val timelineIndex: Int,
    open val creationTimestampMs: Long
) : SerializableEffect, Parcelable {

    /**
     * Blur object effect parameters.
     */
    data class SerializableBlurEffect(
        override val uuid: ParcelUuid,
        override val coordinatesParams: ObjectEffectCoordinatesParams,
        override val startOnTimelineMs: Long,
        override val effectDurationMs: Long,
        override val timelineIndex: Int,
        override val creationTimestampMs: Long,
        val title: String,
        val titleIndex: Int,
        val type: String,
        val bitmapUri: Uri,
        val squareSize: Int
    ) : SerializableObjectEffect(
        uuid = uuid,
        coordinatesParams = coordinatesParams,
        startOnTimelineMs = startOnTimelineMs,
        effectDurationMs = effectDurationMs,
        timelineIndex = timelineIndex,
        creationTimestampMs = creationTimestampMs
    ) {
        /**
         * Maps the stored type string to a shape type, checking rectangle before circle. If
         * neither check matches, it returns null before any mask is built, so an unknown type
         * costs no bitmap work. The video size is used only for the mask's dimensions.
         */
        fun createBlurEffect(videoSize: Size): ObjectEffect.BlurEffect? {
            val shapeType = when {
                ObjectEffect.BlurEffect.ShapeType.isRectangleShapeType(type) -> ObjectEffect.BlurEffect.ShapeType.RectangleShapeType
                ObjectEffect.BlurEffect.ShapeType.isCircleShapeType(type) -> ObjectEffect.BlurEffect.ShapeType.CircleShapeType
                else -> null
            } ?: return null

            // The mask takes the video's full pixel size, so a 1920x1080 video gives a 1920x1080
            // mask, with the shape placed from coordinatesParams.
            val bitmapMask = createShapeMask(videoSize.width, videoSize.height, coordinatesParams, shapeType)

            // A rebuilt effect always starts unselected. bitmapUri is not passed to it, because
            // the mask is recreated from the shape and coordinates.
            return ObjectEffect.BlurEffect(
                stableUuid = uuid,
                startOnTimelineMs2 = startOnTimelineMs,
                effectDurationMs2 = effectDurationMs,
                timelineIndex2 = timelineIndex,
                coordinatesParams2 = coordinatesParams,
                creationTimestampMs2 = creationTimestampMs,
                selected = false,
                title = title,
                titleIndex = titleIndex,
                type = shapeType,
                maskBitmap = bitmapMask,
                squareSize = squareSize
            )
        }

        /**
         * Replaces the data-class toString so the output starts with "Blur(" and shows the raw
         * type string rather than the parsed shape.
         */
        override fun toString(): String {
            return "Blur(uuid=$uuid, coordinatesParams=$coordinatesParams, startOnTimelineMs=$startOnTimelineMs, " +
                "effectDurationMs=$effectDurationMs, timelineIndex=$timelineIndex, " +
                "creationTimestampMs=$creationTimestampMs, title=$title, titleIndex=$titleIndex, type=$type, " +
                "bitmapUri=$bitmapUri, squareSize=$squareSize)"
        }

        /**
         * Zero means none of the written fields carries a file descriptor.
         */
        override fun describeContents(): Int = 0

        /**
         * BlurEffectCreator.createFromParcel reads these fields back in exactly this order.
         * Adding, removing or reordering a write without the matching read shifts every value
         * after it.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(uuid, flags)
            // Written inline rather than with writeParcelable, so no class name goes before it.
            // The reader must therefore call ObjectEffectCoordinatesParams.CREATOR directly.
            coordinatesParams.writeToParcel(out, flags)
            out.writeLong(startOnTimelineMs)
            out.writeLong(effectDurationMs)
            out.writeInt(timelineIndex)
            out.writeLong(creationTimestampMs)
            out.writeString(title)
            out.writeInt(titleIndex)
            // The raw type string is stored, not the parsed shape, so an unrecognised type still
            // survives a round trip and only fails later in createBlurEffect.
            out.writeString(type)
            out.writeParcelable(bitmapUri, flags)
            out.writeInt(squareSize)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SerializableBlurEffect> = BlurEffectCreator()
        }

        class BlurEffectCreator : Parcelable.Creator<SerializableBlurEffect> {
            /**
             * Reads use the same order as writeToParcel. Each !! throws a NullPointerException if
             * the parcel held null at that position, instead of building a record with a missing
             * value.
             */
            override fun createFromParcel(parcel: Parcel): SerializableBlurEffect {
                return SerializableBlurEffect(
                    uuid = parcel.readParcelable<ParcelUuid>(SerializableBlurEffect::class.java.classLoader)!!,
                    coordinatesParams = ObjectEffectCoordinatesParams.CREATOR.createFromParcel(parcel),
                    startOnTimelineMs = parcel.readLong(),
                    effectDurationMs = parcel.readLong(),
                    timelineIndex = parcel.readInt(),
                    creationTimestampMs = parcel.readLong(),
                    title = parcel.readString()!!,
                    titleIndex = parcel.readInt(),
                    type = parcel.readString()!!,
                    bitmapUri = parcel.readParcelable<Uri>(SerializableBlurEffect::class.java.classLoader)!!,
                    squareSize = parcel.readInt()
                )
            }

            /**
             * Returns an empty typed array of the requested size for the Parcelable framework to
             * fill.
             */
            override fun newArray(size: Int): Array<SerializableBlurEffect?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Text object effect parameters.
     */
    data class SerializableTextEffect(
        override val uuid: ParcelUuid,
        override val coordinatesParams: ObjectEffectCoordinatesParams,
        override val startOnTimelineMs: Long,
        override val effectDurationMs: Long,
        override val timelineIndex: Int,
        override val creationTimestampMs: Long,
        val bitmapUri: Uri,
        val appearanceParams: TextOnVideoAppearanceParams
    ) : SerializableObjectEffect(
        uuid = uuid,
        coordinatesParams = coordinatesParams,
        startOnTimelineMs = startOnTimelineMs,
        effectDurationMs = effectDurationMs,
        timelineIndex = timelineIndex,
        creationTimestampMs = creationTimestampMs
    ) {
        /**
         * Custom toString prints a "Text(" prefix with the same fields the constructor holds.
         */
        override fun toString(): String {
            return "Text(uuid=$uuid, coordinatesParams=$coordinatesParams, startOnTimelineMs=$startOnTimelineMs, " +
                "effectDurationMs=$effectDurationMs, timelineIndex=$timelineIndex, " +
                "creationTimestampMs=$creationTimestampMs, bitmapUri=$bitmapUri, " +
                "appearanceParams=$appearanceParams)"
        }

        /**
         * Zero means no file descriptors are carried.
         */
        override fun describeContents(): Int = 0

        /**
         * Must stay in step with TextEffectCreator.createFromParcel: the shared six fields, then
         * bitmapUri, then the appearance params.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(uuid, flags)
            coordinatesParams.writeToParcel(out, flags)
            out.writeLong(startOnTimelineMs)
            out.writeLong(effectDurationMs)
            out.writeInt(timelineIndex)
            out.writeLong(creationTimestampMs)
            out.writeParcelable(bitmapUri, flags)
            // Written inline like the coordinates, so the reader calls
            // TextOnVideoAppearanceParams.CREATOR directly rather than readParcelable.
            appearanceParams.writeToParcel(out, flags)
        }

        /**
         * Static CREATOR required by the Parcelable contract.
         */
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SerializableTextEffect> = TextEffectCreator()
        }

        class TextEffectCreator : Parcelable.Creator<SerializableTextEffect> {
            /**
             * Mirrors writeToParcel field for field. The !! on the uuid and uri reads fails fast
             * if the parcel held null there.
             */
            override fun createFromParcel(parcel: Parcel): SerializableTextEffect {
                return SerializableTextEffect(
                    uuid = parcel.readParcelable<ParcelUuid>(SerializableTextEffect::class.java.classLoader)!!,
                    coordinatesParams = ObjectEffectCoordinatesParams.CREATOR.createFromParcel(parcel),
                    startOnTimelineMs = parcel.readLong(),
                    effectDurationMs = parcel.readLong(),
                    timelineIndex = parcel.readInt(),
                    creationTimestampMs = parcel.readLong(),
                    bitmapUri = parcel.readParcelable<Uri>(SerializableTextEffect::class.java.classLoader)!!,
                    appearanceParams = TextOnVideoAppearanceParams.CREATOR.createFromParcel(parcel)
                )
            }

            /**
             * Empty array sized for the framework.
             */
            override fun newArray(size: Int): Array<SerializableTextEffect?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Sticker object effect parameters.
     */
    data class SerializableStickerEffect(
        override val timelineIndex: Int,
        override val startOnTimelineMs: Long,
        override val effectDurationMs: Long,
        override val creationTimestampMs: Long,
        val uri: Uri,
        override val uuid: ParcelUuid,
        override val coordinatesParams: ObjectEffectCoordinatesParams,
        val title: String,
        val hiResUrl: String,
        val isHiRes: Boolean
    ) : SerializableObjectEffect(
        uuid = uuid,
        coordinatesParams = coordinatesParams,
        startOnTimelineMs = startOnTimelineMs,
        effectDurationMs = effectDurationMs,
        timelineIndex = timelineIndex,
        creationTimestampMs = creationTimestampMs
    ) {
        // Hash follows the parcel field order rather than the constructor order.
        override fun hashCode(): Int {
            // equals is still the data-class version over all ten constructor properties, and this
            // hash mixes the same ten, so equal stickers keep equal hashes.
            var result = uuid.hashCode()
            result = 31 * result + coordinatesParams.hashCode()
            result = 31 * result + startOnTimelineMs.hashCode()
            result = 31 * result + effectDurationMs.hashCode()
            // timelineIndex is already an Int, so it is added without a hashCode call.
            result = 31 * result + timelineIndex
            result = 31 * result + creationTimestampMs.hashCode()
            result = 31 * result + uri.hashCode()
            result = 31 * result + title.hashCode()
            // Folds the boolean in as 1 or 0, the same encoding used for it in the parcel.
            result = 31 * result + (if (isHiRes) 1 else 0)
            result = 31 * result + hiResUrl.hashCode()
            return result
        }

        /**
         * Custom toString lists fields in parcel order, not in the constructor order, under a
         * "Sticker(" prefix.
         */
        override fun toString(): String {
            return "Sticker(uuid=$uuid, coordinatesParams=$coordinatesParams, startOnTimelineMs=$startOnTimelineMs, " +
                "effectDurationMs=$effectDurationMs, timelineIndex=$timelineIndex, " +
                "creationTimestampMs=$creationTimestampMs, uri=$uri, title=$title, isHiRes=$isHiRes, " +
                "hiResUrl=$hiResUrl)"
        }

        /**
         * Zero means no file descriptors are carried.
         */
        override fun describeContents(): Int = 0

        /**
         * The constructor declares timelineIndex first, but the parcel follows the shared layout
         * of the other two records. StickerEffectCreator must read in this order.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(uuid, flags)
            coordinatesParams.writeToParcel(out, flags)
            out.writeLong(startOnTimelineMs)
            out.writeLong(effectDurationMs)
            out.writeInt(timelineIndex)
            out.writeLong(creationTimestampMs)
            out.writeParcelable(uri, flags)
            out.writeString(title)
            // A Parcel here stores the flag as an int. The reader treats any nonzero value as
            // true.
            out.writeInt(if (isHiRes) 1 else 0)
            out.writeString(hiResUrl)
        }

        /**
         * Static CREATOR required by the Parcelable contract.
         */
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SerializableStickerEffect> = StickerEffectCreator()
        }

        class StickerEffectCreator : Parcelable.Creator<SerializableStickerEffect> {
            /**
             * Named arguments let the reads follow parcel order even though the constructor lists
             * its parameters in a different order. Keep each read paired with its own name.
             */
            override fun createFromParcel(parcel: Parcel): SerializableStickerEffect {
                return SerializableStickerEffect(
                    uuid = parcel.readParcelable<ParcelUuid>(SerializableStickerEffect::class.java.classLoader)!!,
                    coordinatesParams = ObjectEffectCoordinatesParams.CREATOR.createFromParcel(parcel),
                    startOnTimelineMs = parcel.readLong(),
                    effectDurationMs = parcel.readLong(),
                    timelineIndex = parcel.readInt(),
                    creationTimestampMs = parcel.readLong(),
                    uri = parcel.readParcelable<Uri>(SerializableStickerEffect::class.java.classLoader)!!,
                    title = parcel.readString()!!,
                    isHiRes = parcel.readInt() != 0,
                    hiResUrl = parcel.readString()!!,
                )
            }

            /**
             * Empty array sized for the framework.
             */
            override fun newArray(size: Int): Array<SerializableStickerEffect?> {
                return arrayOfNulls(size)
            }
        }
    }
}
