/*
 * Treats XYZ as its own working space: every conversion clamps each component to [-2, 2], so apart
 * from that clamp the conversions are identity.
 */
package app.color

import colors.ColorPacker
import mathutil.MathUtils

/**
 * XYZ color space whose components are clamped to [-2, 2].
 */
class GenericXyzSpace : ColorSpace("Generic XYZ", EditorFragment.XYZ, 14) {
    companion object {
        fun clampComponent(v: Float): Float {
            return MathUtils.clamp(v, -2.0f, 2.0f)
        }
    }

    override fun getMinComponent(component: Int) = -2.0f

    override fun getMaxComponent(component: Int) = 2.0f

    /**
     * x goes into the high 32 bits and y into the low 32. The mask stops a negative y, whose bits
     * sign-extend when widened, from overwriting x: -1.0f would widen to 0xFFFFFFFFBF800000
     * unmasked.
     */
    override fun toXyPacked(x: Float, y: Float, z: Float): Long {
        return (clampComponent(x).toBits().toLong() shl 32) or
                (clampComponent(y).toBits().toLong() and 0xFFFFFFFFL)
    }

    override fun toXyz(v: FloatArray) = fromXyz(v)

    override fun toLuminance(x: Float, y: Float, z: Float) = clampComponent(z)

    /**
     * Clamps in place and returns the same array, so toXyz and fromXyz both modify the caller's
     * array.
     */
    override fun fromXyz(v: FloatArray): FloatArray {
        v[0] = clampComponent(v[0])
        v[1] = clampComponent(v[1])
        v[2] = clampComponent(v[2])
        return v
    }

    override fun convertTo(x: Float, y: Float, z: Float, alpha: Float, colorSpace: ColorSpace): Long {
        return ColorPacker.pack(clampComponent(x), clampComponent(y), clampComponent(z), alpha, colorSpace)
    }
}
