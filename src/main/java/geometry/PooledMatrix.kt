package geometry

import android.graphics.Matrix

/**
 * A matrix taken from a pool and given back with [recycle].
 */
class PooledMatrix private constructor() : Matrix() {

    /** Gives the matrix back; it must not be used after. */
    fun recycle() {
        synchronized(pool) { if (pool.size < MAX_POOLED) pool.addLast(this) }
    }

    companion object {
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
