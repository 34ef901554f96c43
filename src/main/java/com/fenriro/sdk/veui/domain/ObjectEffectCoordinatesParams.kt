/*
 * Holds an object effect's position, size, scale and rotation, and carries them across Android
 * parcels as six floats in constructor order. The companion holds scale and rotation limits and
 * defaults. It also has two helpers that derive new coordinates from an effect's current ones: one
 * carries over a transform delta, the other refits the effect into a target box.
 */
package com.fenriro.sdk.veui.domain

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.fenriro.sdk.veui.domain.effects.ObjectEffect

/**
 * Every field defaults to 0f, so a no-argument instance has scale 0, not SCALE_FACTOR_DEFAULT.
 */
@Keep
data class ObjectEffectCoordinatesParams(
    val x: Float = 0f,
    val y: Float = 0f,
    val width: Float = 0f,
    val height: Float = 0f,
    val scale: Float = 0f,
    val rotation: Float = 0f
) : Parcelable {

    /**
     * The write order must match the read order in CREATOR.createFromParcel. Changing one without
     * the other silently swaps fields.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeFloat(x)
        out.writeFloat(y)
        out.writeFloat(width)
        out.writeFloat(height)
        out.writeFloat(scale)
        out.writeFloat(rotation)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        const val SCALE_FACTOR_TEXT_MIN = 0.05f
        const val SCALE_FACTOR_TEXT_MAX = 4f
        const val SCALE_FACTOR_MIN = 0.2f
        const val SCALE_FACTOR_MAX = 10f
        const val SCALE_FACTOR_DEFAULT = 1f
        const val ROTATION_DEFAULT = 0f
        const val SCALE_FACTOR_WIDTH = 0.8f  // 80% of width
        const val SCALE_FACTOR_WIDTH_INDENT = 0.1f
        const val UNSPECIFIED_COORDINATE = -1f

        /**
         * The effect's coordinates moved, scaled and turned as [origin] became [params]: the shift
         * and the turn are added, the scale multiplied. Without [params] they stay as they are.
         */
        @JvmStatic
        fun applyTransformChange(
            effect: ObjectEffect,
            origin: ObjectEffectCoordinatesParams,
            params: ObjectEffectCoordinatesParams?
        ): ObjectEffectCoordinatesParams {
            // Example: current x 50, origin x 10, params x 30 gives x 70. Current scale 2, origin
            // 1, params 1.5 gives 3. If origin.scale is 0, params.scale replaces the current scale
            // instead of multiplying it. Width and height are kept from current.
            val current = effect.getCoordinatesParams()
            if (params == null) return current
            return current.copy(
                x = current.x + params.x - origin.x,
                y = current.y + params.y - origin.y,
                scale = if (origin.scale != 0f) current.scale * params.scale / origin.scale else params.scale,
                rotation = current.rotation + params.rotation - origin.rotation
            )
        }

        @JvmField
        val CREATOR: Parcelable.Creator<ObjectEffectCoordinatesParams> =
            object : Parcelable.Creator<ObjectEffectCoordinatesParams> {
                // Reads the floats in writeToParcel order: x, y, width, height, scale, rotation.
                override fun createFromParcel(parcel: Parcel): ObjectEffectCoordinatesParams {
                    return ObjectEffectCoordinatesParams(
                        parcel.readFloat(),
                        parcel.readFloat(),
                        parcel.readFloat(),
                        parcel.readFloat(),
                        parcel.readFloat(),
                        parcel.readFloat()
                    )
                }

                override fun newArray(size: Int): Array<ObjectEffectCoordinatesParams?> {
                    return arrayOfNulls(size)
                }
            }

        fun fitToEffect(
            effect: ObjectEffect,
            previousCoordinatesParams: ObjectEffectCoordinatesParams,
            targetCoordinates: ObjectEffectCoordinatesParams
        ): ObjectEffectCoordinatesParams {
            // The effect's own size is scaled by the target-to-previous width ratio and centred in
            // the target box. Example: previous width 100 and target width 200 give ratio 2. An
            // effect of 50x30 becomes 100x60. In a 200x100 target at x 10, that gives x 60 and y
            // plus 20. Scale and rotation come from targetCoordinates.
            val changeRatio = targetCoordinates.width / previousCoordinatesParams.width
            val newWidth = effect.getCoordinatesParams().width * changeRatio
            val newHeight = effect.getCoordinatesParams().height * changeRatio

            return targetCoordinates.copy(
                x = targetCoordinates.x + (targetCoordinates.width - newWidth) / 2f,
                y = targetCoordinates.y + (targetCoordinates.height - newHeight) / 2f,
                width = newWidth,
                height = newHeight
            )
        }
    }
}
