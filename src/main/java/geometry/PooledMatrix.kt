package geometry

import android.animation.TypeEvaluator
import android.graphics.Matrix
import kotlin.math.atan2

/**
 * A matrix taken from a pool and given back with [recycle].
 */
class PooledMatrix private constructor() : Matrix() {

    /** Gives the matrix back; it must not be used after. */
    fun recycle() {
        synchronized(pool) { if (pool.size < MAX_POOLED) pool.addLast(this) }
    }

    /** A new pooled matrix with the same values. */
    fun copy(): PooledMatrix = obtain().also { it.set(this) }

    /** The inverse as a new pooled matrix; identity when this one can't be inverted. */
    fun inverted(): PooledMatrix = obtain().also { invert(it) }

    /** The direction of an angle in degrees after this matrix is applied. */
    fun mapRotation(rotation: Float): Float {
        val radians = Math.toRadians(rotation.toDouble())
        val vector = floatArrayOf(Math.cos(radians).toFloat(), Math.sin(radians).toFloat())
        mapVectors(vector)
        return Math.toDegrees(atan2(vector[1].toDouble(), vector[0].toDouble())).toFloat()
    }

    /**
     * Sets this matrix to scale by the factor about the source point and move that point onto the
     * target point.
     */
    fun applyTransformation(scale: Float, source: FloatArray, target: FloatArray) {
        setScale(scale, scale, source[0], source[1])
        postTranslate(target[0] - source[0], target[1] - source[1])
    }

    companion object {
        /** Animates between two matrices value by value. */
        @JvmField
        val EVALUATOR = TypeEvaluator<Matrix> { fraction, start, end ->
            val from = FloatArray(9).also { start.getValues(it) }
            val to = FloatArray(9).also { end.getValues(it) }
            Matrix().apply { setValues(FloatArray(9) { from[it] + (to[it] - from[it]) * fraction }) }
        }

        private const val MAX_POOLED = 32
        private val pool = ArrayDeque<PooledMatrix>()

        /** A matrix set to identity. */
        @JvmStatic
        fun obtain(): PooledMatrix = (synchronized(pool) { pool.removeLastOrNull() } ?: PooledMatrix()).also { it.reset() }

        /** A new matrix set to identity, not taken from the pool. */
        @JvmStatic
        fun create(): PooledMatrix = PooledMatrix()
    }
}
