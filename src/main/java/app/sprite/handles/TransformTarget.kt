package app.sprite.handles

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import core.AppContext
import geometry.PooledMatrix
import geometry.PooledRect
import ly.img.android.pesdk.utils.TransformedVector

/**
 * A sprite of the editing UI (a handle, a line, a box of them): its place (x, y) in its parent,
 * its size, pivot (relative to the size) and rotation. It is drawn turned about the pivot, which
 * sits on its place; its parent's transform maps it onto the screen.
 */
abstract class TransformTarget {
    protected val density: Float = AppContext.resources.displayMetrics.density

    val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** Whether a touch can pick the sprite. */
    var isTouchable = false

    /** The id that tells which handle a touch picked. */
    var handleId = 0

    var spriteWidth = 0f
    var spriteHeight = 0f

    /** The rotation in degrees. */
    open var rotation = 0f

    private var x = 0f
    private var y = 0f
    private val pivotPoint = floatArrayOf(.5f, .5f)

    /** Maps the sprite's own coordinates into the screen's: set by the box that holds it. */
    internal val parentMatrix = Matrix()

    private val transformMatrix = PooledMatrix.create()

    fun setX(value: Float) {
        x = value
    }

    fun setY(value: Float) {
        y = value
    }

    fun getPivotPoint(): FloatArray = pivotPoint

    open fun getWidth(): Float = spriteWidth

    open fun getHeight(): Float = spriteHeight

    open fun getRotationAngle(): Float = rotation

    open fun getColor(): Int = paint.color

    abstract fun drawContent(canvas: Canvas)

    /** Maps the sprite's own coordinates, (0, 0) being its top left corner, into its parent's. */
    protected open fun localMatrix(): Matrix = Matrix().apply {
        preTranslate(x, y)
        preRotate(getRotationAngle())
        preTranslate(-pivotPoint[0] * getWidth(), -pivotPoint[1] * getHeight())
    }

    /** Maps the screen into the sprite's own coordinates. */
    fun getTransformMatrix(): PooledMatrix {
        val toScreen = Matrix(parentMatrix).apply { preConcat(localMatrix()) }
        toScreen.invert(transformMatrix)
        return transformMatrix
    }

    /** The sprite's rect in its parent, before its rotation; the caller recycles it. */
    fun getBounds(): PooledRect = PooledRect.obtain(
        x - pivotPoint[0] * getWidth(),
        y - pivotPoint[1] * getHeight(),
        x + (1 - pivotPoint[0]) * getWidth(),
        y + (1 - pivotPoint[1]) * getHeight()
    )

    /** The distance of the touch (the state's position, on the screen) from the sprite; 0 on it. */
    open fun hitDistance(state: TransformedVector): Float {
        val pos = TransformedVector.POOL.obtain()
        pos.setMatrix(getTransformMatrix())
        pos.setSourcePosition(state.destinationPositionX, state.destinationPositionY)
        val dx = maxOf(-pos.destinationPositionX, 0f, pos.destinationPositionX - getWidth())
        val dy = maxOf(-pos.destinationPositionY, 0f, pos.destinationPositionY - getHeight())
        pos.recycle()
        return Math.hypot(dx.toDouble(), dy.toDouble()).toFloat()
    }

    open fun draw(canvas: Canvas) {
        canvas.save()
        canvas.concat(localMatrix())
        drawContent(canvas)
        canvas.restore()
    }

    companion object {
        /** The next free handle id. */
        @JvmStatic
        var nextId = 1
    }
}
