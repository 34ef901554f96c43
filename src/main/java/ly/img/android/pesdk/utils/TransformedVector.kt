/*
 * Keeps one rectangle in two coordinate spaces, source and destination, linked by a matrix and its
 * inverse: each of position, X radius, Y radius and rotation has a source and a destination value.
 * Writing one side stores it as clean and marks its counterpart dirty; reading a dirty value
 * recomputes it through matrix or inverseMatrix from the other side. setMatrix replaces the
 * matrix, recomputes the inverse and sets the dirty flags so that whichever side was last written
 * is kept. Scaled setters turn fractions of the source context size into absolute source values.
 * Instances are reused through the shared POOL, and reset restores identity matrices and a unit
 * context.
 */
package ly.img.android.pesdk.utils

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.math.max
import kotlin.math.min
import kotlin.reflect.KProperty
import pool.ObjectPool
import pool.Poolable
import geometry.PooledMatrix
import pool.Recyclable

/**
 * Describes a rectangle by translation, rotation and scaling, in source and in destination coordinates.
 * Both sides are linked by [matrix]; the values of one side are recomputed lazily after the other side changed.
 */
class TransformedVector() : Poolable, Recyclable {

    /**
     * Shared pool that recycle returns instances to; new instances come from the factory lambda
     * given to TransformedVectorPool.
     */
    companion object {
        @JvmField
        val POOL = TransformedVectorPool()
    }

    /**
     * Set and read through the Poolable contract; nothing in this class assigns it.
     */
    override var parent: Poolable? = null

    /**
     * Whether the values are guarded by the lock.
     */
    val threadSafe = false
    private val lock = ReentrantLock()

    /**
     * Runs block under lock only when threadSafe is true; with threadSafe declared false, every
     * accessor and setter runs block directly.
     */
    private inline fun <T> locked(block: () -> T): T {
        if (threadSafe) {
            lock.withLock {
                return block()
            }
        } else return block()
    }

    /**
     * Source context size used by the scaled setters and normalized getters; the default 1.0 makes
     * normalized and absolute source values equal.
     */
    private var contextWidth = 1.0
    private var contextHeight = 1.0
    /**
     * Public and mutable, but inverseMatrix is recomputed only in setMatrixUnlocked, so changes to
     * this matrix must go through setMatrix to keep both directions consistent.
     */
    val matrix = PooledMatrix.obtain()
    private val inverseMatrix = PooledMatrix.obtain()

    /**
     * The larger radius component of the source, or the other one if a component is not finite.
     * Setting it keeps the ratio of both components.
     */
    var sourceRadius: Float
        get() {
            // A component that is NaN or infinite is skipped, so X = NaN and Y = 3 gives 3; if
            // both are non-finite, the result is the non-finite Y.
            val radiusX = sourceRadiusX
            if (!radiusX.isFinite()) {
                return sourceRadiusY
            }
            val radiusY = sourceRadiusY
            return if (!radiusY.isFinite()) {
                sourceRadiusX
            } else {
                max(sourceRadiusX, sourceRadiusY)
            }
        }
        set(value) {
            // The ratio falls back to 1 when Y is zero or a component is NaN. Example: X = 4, Y =
            // 2, set 10 gives ratio 2, so X = 10 and Y = 5; X = 2, Y = 4, set 10 gives ratio 0.5,
            // so X = 5 and Y = 10.
            val currentRatio = sourceRadiusX / sourceRadiusY
            val ratio = if (currentRatio.isFinite()) {
                currentRatio
            } else {
                1f
            }
            // A NaN component makes this comparison false, so the else branch sets Y to value and
            // X to ratio * value.
            if (sourceRadiusX >= sourceRadiusY) {
                sourceRadiusX = value
                sourceRadiusY = value / ratio
            } else {
                sourceRadiusX = ratio * value
                sourceRadiusY = value
            }
        }

    /**
     * The larger radius component of the destination, or the other one if a component is not finite.
     * Setting it keeps the ratio of both components.
     */
    var destinationRadius: Float
        get() {
            val radiusX = destinationRadiusX
            if (!radiusX.isFinite()) {
                return destinationRadiusY
            }
            val radiusY = destinationRadiusY
            return if (!radiusY.isFinite()) {
                destinationRadiusX
            } else {
                max(destinationRadiusX, destinationRadiusY)
            }
        }
        set(value) {
            // Same ratio rule as the sourceRadius setter, applied to the destination components.
            val currentRatio = destinationRadiusX / destinationRadiusY
            val ratio = if (currentRatio.isFinite()) {
                currentRatio
            } else {
                1f
            }
            if (destinationRadiusX >= destinationRadiusY) {
                destinationRadiusX = value
                destinationRadiusY = value / ratio
            } else {
                destinationRadiusX = ratio * value
                destinationRadiusY = value
            }
        }

    /**
     * Divides by the smaller context side, e.g. radius 108 in a 1920 by 1080 context gives 0.1,
     * the inverse of setSourcePositionScaled.
     */
    val sourceRadiusNormalized: Double get() = sourceRadius / minContextSize

    /**
     * Each axis is divided by its own context side, e.g. x 960 of width 1920 gives 0.5.
     */
    val sourceXNormalized: Double get() = sourcePosition[0] / contextWidth
    val sourceYNormalized: Double get() = sourcePosition[1] / contextHeight

    val minContextSize: Double get() = min(contextWidth, contextHeight)

    val sourcePositionX: Float get() = sourcePosition[0]
    val sourcePositionY: Float get() = sourcePosition[1]

    val destinationPositionX: Float get() = destinationPosition[0]
    val destinationPositionY: Float get() = destinationPosition[1]

    /**
     * Integer-size variant of setMatrix; it converts the sizes to Double and takes the lock the
     * same way.
     */
    fun setMatrixSized(matrix: PooledMatrix?, sourceContextWidth: Int, sourceContextHeight: Int) {
        setMatrix(matrix, sourceContextWidth.toDouble(), sourceContextHeight.toDouble())
    }

    /**
     * Passing NaN as height sends a finite radius down the single-radius path of
     * setSourcePositionScaled, which keeps the current X/Y ratio.
     */
    fun setSourcePositionScaledAll(x: Double, y: Double, radius: Double, rotation: Float) {
        setSourcePositionScaled(x, y, radius, Double.NaN, rotation)
    }

    /**
     * Matrices go back to identity and the context to unit size; every value is marked dirty, so
     * no side counts as last written until a setter writes one.
     */
    override fun reset() {
        // Reset matrices
        inverseMatrix.reset()
        matrix.reset()

        contextWidth = 1.0
        contextHeight = 1.0

        // Reset state!
        sourceRadiusXProperty.dirty = true
        sourceRadiusYProperty.dirty = true
        sourcePositionProperty.dirty = true
        sourceRotationProperty.dirty = true
        destinationRadiusXProperty.dirty = true
        destinationRadiusYProperty.dirty = true
        destinationPositionProperty.dirty = true
        destinationRotationProperty.dirty = true
    }

    override fun onRecycle() {
    }

    // Only touches the shared pool, no cleanup is done here.
    fun finalize() {
        POOL.javaClass
    }

    /**
     * Hands this instance back to POOL; the caller must not use it afterwards.
     */
    override fun recycle() {
        POOL.release(this)
    }

    /**
     * Values are read through the property getters, so building this string can recompute dirty
     * values.
     */
    override fun toString(): String {
        return "TransformedVector(" +
                "sourceContextWidth=$contextWidth" +
                ", sourceContextHeight=$contextHeight" +
                ", transformation=$matrix" +
                ", sourceRotationRaw=$sourceRotation" +
                ", destinationRotationRaw=$destinationRotation" +
                ", sourceRadiusRaw=$sourceRadius" +
                ", destinationRadiusRaw=$destinationRadius" +
                ", sourcePositionRaw=${sourcePosition.contentToString()}" +
                ", destinationPositionRaw=${destinationPosition.contentToString()}" +
                ")"
    }

    /**
     * Object pool of TransformedVector to use them multiple times.
     */
    class TransformedVectorPool : ObjectPool<TransformedVector>(1000, { TransformedVector() }) {
        override fun obtain(): TransformedVector {
            return super.obtain()
        }
    }

    /**
     * This Helper class helps to reduce the boiler plate code for similar
     * state based float fields.
     */
    private abstract inner class FloatProperty(val onChange: () -> Unit) {
        /**
         * True means the stored value is stale and is recomputed from the counterpart on the next
         * read.
         */
        var dirty: Boolean = true
        var value: Float = 0f

        abstract fun compute(): Float

        /**
         * The value is returned after the locked block, so that read itself is outside the lock.
         */
        inline operator fun getValue(thisRef: Any?, property: KProperty<*>): Float {
            locked {
                if (dirty) {
                    // The flag is cleared before compute runs. When both sides are dirty, as after
                    // reset, the counterpart's compute then reads this side's stored value instead
                    // of calling back into this getter without end.
                    dirty = false
                    value = compute()
                }
            }
            return value
        }

        /**
         * Stores the value as clean; onChange then marks the counterpart dirty so the next read
         * maps it again.
         */
        inline operator fun setValue(thisRef: Any?, property: KProperty<*>, value: Float) {
            locked {
                this.value = value
                dirty = false
                onChange()
            }
        }
    }

    /**
     * State based value that is recomputed from its current value when dirty.
     */
    private inner class VectorProperty<in R, T>(var value: T, val modifier: (T) -> T, val onChange: () -> Unit) {
        /**
         * Has no setValue; setters write into value directly, clear dirty and call onChange
         * themselves.
         */
        var dirty: Boolean = true

        inline operator fun getValue(thisRef: R, property: KProperty<*>): T {
            locked {
                if (dirty) {
                    dirty = false
                    // Both modifiers pass the stored array to mapPoints and return that same
                    // array, so getters hand out the live array. Writing into it directly skips
                    // the dirty flags.
                    value = modifier(value)
                }
            }
            return value
        }
    }

    /**
     * Each property pair is linked both ways: the source one computes through inverseMatrix from
     * the destination value, and the destination one computes through matrix from the source
     * value.
     */
    private val sourceRotationProperty: FloatProperty = object : FloatProperty({
        destinationRotationProperty.dirty = true
    }) {
        override fun compute(): Float = inverseMatrix.mapRotation(destinationRotation)
    }

    private val destinationRotationProperty: FloatProperty = object : FloatProperty({
        sourceRotationProperty.dirty = true
    }) {
        override fun compute(): Float = matrix.mapRotation(sourceRotation)
    }

    private val sourceRadiusXProperty: FloatProperty = object : FloatProperty({
        destinationRadiusXProperty.dirty = true
    }) {
        override fun compute(): Float = inverseMatrix.mapRadius(destinationRadiusX)
    }

    private val destinationRadiusXProperty: FloatProperty = object : FloatProperty({
        sourceRadiusXProperty.dirty = true
    }) {
        override fun compute(): Float = matrix.mapRadius(sourceRadiusX)
    }

    private val sourceRadiusYProperty: FloatProperty = object : FloatProperty({
        destinationRadiusYProperty.dirty = true
    }) {
        override fun compute(): Float = inverseMatrix.mapRadius(destinationRadiusY)
    }

    private val destinationRadiusYProperty: FloatProperty = object : FloatProperty({
        sourceRadiusYProperty.dirty = true
    }) {
        override fun compute(): Float = matrix.mapRadius(sourceRadiusY)
    }

    /**
     * The source side maps from destinationPosition with inverseMatrix; the destination side below
     * maps from sourcePosition with matrix.
     */
    private val sourcePositionProperty: VectorProperty<TransformedVector, FloatArray> =
        VectorProperty(floatArrayOf(0f, 0f), {
            inverseMatrix.mapPoints(it, destinationPosition)
            it
        }, {
            destinationPositionProperty.dirty = true
        })

    private val destinationPositionProperty: VectorProperty<TransformedVector, FloatArray> =
        VectorProperty(floatArrayOf(0f, 0f), {
            matrix.mapPoints(it, sourcePosition)
            it
        }, {
            sourcePositionProperty.dirty = true
        })

    /**
     * Read-only delegates: positions change only through setSourcePosition,
     * setSourcePositionScaled, setDestinationPosition and translateDestination.
     */
    val sourcePosition: FloatArray by sourcePositionProperty
    val destinationPosition: FloatArray by destinationPositionProperty

    /**
     * Assigning any of these goes through FloatProperty.setValue, which marks the counterpart
     * dirty.
     */
    var sourceRotation: Float by sourceRotationProperty
    var destinationRotation: Float by destinationRotationProperty
    var sourceRadiusX: Float by sourceRadiusXProperty
    var destinationRadiusX: Float by destinationRadiusXProperty
    var sourceRadiusY: Float by sourceRadiusYProperty
    var destinationRadiusY: Float by destinationRadiusYProperty

    /**
     * Defaults of 1.0 leave source coordinates unnormalized for the scaled setters and normalized
     * getters.
     */
    fun setMatrix(matrix: PooledMatrix?, sourceContextWidth: Double = 1.0, sourceContextHeight: Double = 1.0) {
        locked {
            setMatrixUnlocked(matrix, sourceContextWidth, sourceContextHeight)
        }
    }

    /**
     * Same as [setMatrix] without taking the lock.
     */
    fun setMatrixUnlocked(matrix: PooledMatrix?, sourceContextWidth: Double, sourceContextHeight: Double) {
        // The context size only matters for later scaled or normalized calls; values already
        // stored are not rescaled.
        this.contextWidth = sourceContextWidth
        this.contextHeight = sourceContextHeight

        if (matrix == null) {
            this.matrix.reset()
        } else {
            this.matrix.set(matrix)
        }
        // The inverse must be refreshed together with the matrix because every source compute
        // reads inverseMatrix.
        this.matrix.invert(this.inverseMatrix)

        // Reset state!
        destinationRadiusXProperty.dirty = !sourceRadiusXProperty.dirty
        // The side that is clean is kept. If the source X radius was clean, the destination is
        // marked dirty and remapped with the new matrix. If the source was dirty, the destination
        // stays clean and the source is later recomputed through the new inverse.
        destinationRadiusYProperty.dirty = !sourceRadiusYProperty.dirty
        destinationPositionProperty.dirty = !sourcePositionProperty.dirty
        destinationRotationProperty.dirty = !sourceRotationProperty.dirty
    }

    /**
     * Sets the position of the source select area.
     * X, Y and the radius components are relative to the source context size.
     * For setting the context height and width use
     * the [setMatrixSized] or [setMatrix] method
     */
    fun setSourcePositionScaled(x: Double,
                                y: Double,
                                width: Double,
                                height: Double,
                                rotation: Float) {

        locked {
            when {
                // If only one size is finite, it goes through the sourceRadius setter, which keeps
                // the current X/Y ratio. Both finite set X and Y separately; neither finite leaves
                // the radius unchanged. Example: 1920 by 1080 context, width 0.1 gives 0.1 * 1080
                // = 108.
                width.isFinite() && !height.isFinite() -> {
                    sourceRadius = (width * minContextSize).toFloat()
                }
                !width.isFinite() && height.isFinite() -> {
                    sourceRadius = (height * minContextSize).toFloat()
                }
                width.isFinite() && height.isFinite() -> {
                    sourceRadiusX = (width * minContextSize).toFloat()
                    sourceRadiusY = (height * minContextSize).toFloat()
                }
            }

            // A NaN or infinite value for rotation, x or y leaves that value unchanged, so callers
            // can update parts selectively.
            if (rotation.isFinite()) {
                sourceRotation = rotation
            }

            // Each axis scales by its own context side: x 0.5 of width 1920 becomes 960.
            if (x.isFinite()) {
                sourcePositionProperty.value[0] = (x * contextWidth).toFloat()
                sourcePositionProperty.dirty = false
                sourcePositionProperty.onChange()
            }

            if (y.isFinite()) {
                sourcePositionProperty.value[1] = (y * contextHeight).toFloat()
                sourcePositionProperty.dirty = false
                sourcePositionProperty.onChange()
            }
        }
    }

    /**
     * Writes both coordinates as the clean side, so sourcePosition will be remapped through
     * inverseMatrix on its next read.
     */
    fun setDestinationPosition(destinationX: Float, destinationY: Float) {
        locked {
            destinationPositionProperty.value[0] = destinationX
            destinationPositionProperty.value[1] = destinationY
            destinationPositionProperty.dirty = false
            destinationPositionProperty.onChange()
        }
    }

    /**
     * Passing NaN for destinationRadiusY makes a finite destinationRadius use the single-radius
     * path, which keeps the current X/Y ratio.
     */
    fun setDestinationPosition(destinationX: Float = Float.NaN,
                               destinationY: Float = Float.NaN,
                               destinationRadius: Float = Float.NaN,
                               destinationRotation: Float = Float.NaN) {
        setDestinationPosition(destinationX, destinationY, destinationRadius, Float.NaN, destinationRotation)
    }

    /**
     * Radius handling follows setSourcePositionScaled, but the values are absolute destination
     * values; non-finite arguments leave their values unchanged.
     */
    fun setDestinationPosition(destinationX: Float, destinationY: Float, destinationRadiusX: Float, destinationRadiusY: Float, destinationRotation: Float) {
        locked {
            when {
                destinationRadiusX.isFinite() && !destinationRadiusY.isFinite() -> {
                    this.destinationRadius = destinationRadiusX
                }
                !destinationRadiusX.isFinite() && destinationRadiusY.isFinite() -> {
                    this.destinationRadius = destinationRadiusY
                }
                destinationRadiusX.isFinite() && destinationRadiusY.isFinite() -> {
                    this.destinationRadiusX = destinationRadiusX
                    this.destinationRadiusY = destinationRadiusY
                }
            }

            if (destinationRotation.isFinite()) {
                this.destinationRotation = destinationRotation
            }

            // Only finite coordinates are written; the other coordinate keeps its stored value.
            if (destinationX.isFinite()) {
                destinationPositionProperty.value[0] = destinationX
            }

            if (destinationY.isFinite()) {
                destinationPositionProperty.value[1] = destinationY
            }

            // The position becomes the clean side if at least one coordinate was given.
            if (destinationX.isFinite() || destinationY.isFinite()) {
                destinationPositionProperty.dirty = false
                destinationPositionProperty.onChange()
            }
        }
    }

    /**
     * Adds the offset to the current destination position and stores the result as the clean side,
     * e.g. (10, 20) moved by (5, -3) becomes (15, 17).
     */
    fun translateDestination(offX: Float, offY: Float) {
        // Read before locking, so a dirty destination is first mapped from the source.
        val currX = destinationPositionX
        val currY = destinationPositionY

        locked {
            destinationPositionProperty.value[0] = currX + offX
            destinationPositionProperty.value[1] = currY + offY
            destinationPositionProperty.dirty = false
            destinationPositionProperty.onChange()
        }
    }

    /**
     * Sets the position of the source select area.
     * X and Y are in the interval [0.0, sourceContextWidth] and [0.0, sourceContextHeight].
     * For setting the context height and width use
     * the [setMatrixSized] or [setMatrix] method
     */
    fun setSourcePosition(x: Float,
                          y: Float,
                          width: Float = Float.NaN,
                          height: Float = Float.NaN,
                          rotation: Float = sourceRotation) {
        // Values are absolute source coordinates; the context size plays no part here.
        locked {
            when {
                // True when exactly one size is finite; that one goes through sourceRadius, which
                // keeps the X/Y ratio.
                width.isFinite() != height.isFinite() -> {
                    sourceRadius = if (width.isFinite()) {
                        width
                    } else {
                        height
                    }
                }
                !width.isFinite() && !height.isFinite() -> {
                    // nothing to do
                }
                else -> {
                    sourceRadiusX = width
                    sourceRadiusY = height
                }
            }

            // Always assigned; the default argument is the current sourceRotation, which still
            // marks destinationRotation dirty.
            sourceRotation = rotation

            sourcePositionProperty.value[0] = x
            sourcePositionProperty.value[1] = y
            sourcePositionProperty.dirty = false
            sourcePositionProperty.onChange()
        }
    }
}
