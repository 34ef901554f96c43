/*
 * Converts between Oklab and XYZ. Toward XYZ, each path clamps L to [0, 1] and a, b to [-0.5,
 * 0.5], maps to LMS with oklabToLmsMatrix, cubes each value and maps with lmsToXyzMatrix. From XYZ
 * the steps run backward, using signed cube roots. The four matrices are built once in the
 * companion init, the two inverses from the forward ones.
 */
package app.color

import colors.ColorPacker
import mathutil.MathUtils
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sign

class OklabColorSpace : ColorSpace("Oklab", EditorFragment.LAB, 17) {
    override fun getMinComponent(component: Int) = if (component == 0) 0.0f else -0.5f
    override fun getMaxComponent(component: Int) = if (component == 0) 1.0f else 0.5f

    /**
     * Only the first two XYZ results are needed, packed as float bits with x in the high half; the
     * mask keeps a negative y from sign-extending over x.
     */
    override fun toXyPacked(x: Float, y: Float, z: Float): Long {
        val clampedL = MathUtils.clamp(x, 0.0f, 1.0f)
        val clampedA = MathUtils.clamp(y, -0.5f, 0.5f)
        val clampedB = MathUtils.clamp(z, -0.5f, 0.5f)
        val l = row0Dot(clampedL, clampedA, clampedB, oklabToLmsMatrix)
        val m = row1Dot(clampedL, clampedA, clampedB, oklabToLmsMatrix)
        val s = row2Dot(clampedL, clampedA, clampedB, oklabToLmsMatrix)
        val linearL = l * l * l
        val linearM = m * m * m
        val linearS = s * s * s
        val x = row0Dot(linearL, linearM, linearS, lmsToXyzMatrix)
        val y = row1Dot(linearL, linearM, linearS, lmsToXyzMatrix)
        return (x.toBits().toLong() shl 32) or (y.toBits().toLong() and 0xFFFFFFFFL)
    }

    /**
     * Works in place on the caller's array and returns that same array.
     */
    override fun toXyz(xyz: FloatArray): FloatArray {
        xyz[0] = MathUtils.clamp(xyz[0], 0.0f, 1.0f)
        xyz[1] = MathUtils.clamp(xyz[1], -0.5f, 0.5f)
        xyz[2] = MathUtils.clamp(xyz[2], -0.5f, 0.5f)
        transform(oklabToLmsMatrix, xyz)
        // Each component is cubed as v * (v * v), reusing x as scratch, which undoes the cube root
        // taken in fromXyz.
        var x = xyz[0] * xyz[0]
        xyz[0] *= x
        x = xyz[1] * xyz[1]
        xyz[1] *= x
        x = xyz[2] * xyz[2]
        xyz[2] *= x
        transform(lmsToXyzMatrix, xyz)
        return xyz
    }

    override fun toLuminance(x: Float, y: Float, z: Float): Float {
        val clampedL = MathUtils.clamp(x, 0.0f, 1.0f)
        val clampedA = MathUtils.clamp(y, -0.5f, 0.5f)
        val clampedB = MathUtils.clamp(z, -0.5f, 0.5f)
        val l = row0Dot(clampedL, clampedA, clampedB, oklabToLmsMatrix)
        val m = row1Dot(clampedL, clampedA, clampedB, oklabToLmsMatrix)
        val s = row2Dot(clampedL, clampedA, clampedB, oklabToLmsMatrix)
        val linearL = l * l * l
        val linearM = m * m * m
        val linearS = s * s * s
        return row2Dot(linearL, linearM, linearS, lmsToXyzMatrix)
    }

    /**
     * Sign times the cube root of the absolute value keeps negative LMS values defined, since pow
     * of a negative base to a fractional power is NaN: -8 becomes -2 instead.
     */
    override fun fromXyz(xyz: FloatArray): FloatArray {
        transform(xyzToLmsMatrix, xyz)
        xyz[0] = sign(xyz[0]) * abs(xyz[0]).pow(0.33333334f)
        xyz[1] = sign(xyz[1]) * abs(xyz[1]).pow(0.33333334f)
        xyz[2] = sign(xyz[2]) * abs(xyz[2]).pow(0.33333334f)
        transform(lmsToOklabMatrix, xyz)
        return xyz
    }

    /**
     * Unlike the other paths, nothing is clamped here: x, y, z are taken as XYZ, and the resulting
     * L, a, b are packed with alpha for colorSpace.
     */
    override fun convertTo(x: Float, y: Float, z: Float, alpha: Float, colorSpace: ColorSpace): Long {
        val l = row0Dot(x, y, z, xyzToLmsMatrix)
        val m = row1Dot(x, y, z, xyzToLmsMatrix)
        val s = row2Dot(x, y, z, xyzToLmsMatrix)
        val lCubeRoot = sign(l) * abs(l).pow(0.33333334f)
        val mCubeRoot = sign(m) * abs(m).pow(0.33333334f)
        val sCubeRoot = sign(s) * abs(s).pow(0.33333334f)
        val newL = row0Dot(lCubeRoot, mCubeRoot, sCubeRoot, lmsToOklabMatrix)
        val newA = row1Dot(lCubeRoot, mCubeRoot, sCubeRoot, lmsToOklabMatrix)
        val newB = row2Dot(lCubeRoot, mCubeRoot, sCubeRoot, lmsToOklabMatrix)
        return ColorPacker.pack(newL, newA, newB, alpha, colorSpace)
    }

    companion object {
        val xyzToLmsMatrix: FloatArray
        val lmsToOklabMatrix: FloatArray
        val lmsToXyzMatrix: FloatArray
        val oklabToLmsMatrix: FloatArray

        init {
            // Nine entries of the base matrix that is combined with the adaptation below.
            val tmp = floatArrayOf(
                0.818933f, 0.032984544f, 0.0482003f,
                0.36186674f, 0.9293119f,
                0.26436627f, -0.12885971f,
                0.03614564f, 0.6338517f,
            )
            val r = Illuminant.D65.adaptation
            val w0 = floatArrayOf(0.964212f, 1.0f, 0.8251883f)
            val w1 = floatArrayOf(0.95042855f, 1.0f, 1.0889004f)
            // Combining tmp with chromaticAdaptation(r, w0, w1) puts the white-point adaptation
            // and the LMS step into one matrix, so each conversion needs a single transform for
            // both.
            xyzToLmsMatrix = tmp.multiply(chromaticAdaptation(r, w0, w1))
            lmsToOklabMatrix = floatArrayOf(
                0.21045426f, 1.9779985f, 0.025904037f, 0.7936178f,
                -2.4285922f,
                0.78277177f, -0.004072047f, 0.4505937f,
                -0.80867577f,
            )
            // The inverses are derived rather than listed, so each forward/back pair stays
            // consistent. xyzToLmsMatrix and lmsToOklabMatrix must be assigned before these lines.
            lmsToXyzMatrix = xyzToLmsMatrix.invert()
            oklabToLmsMatrix = lmsToOklabMatrix.invert()
        }
    }
}
