package app.sprite.handles

import android.graphics.Canvas
import android.graphics.Matrix
import ly.img.android.pesdk.utils.TransformedVector

/**
 * A box of handle sprites around a sprite of the image: placed at the sprite's position (in image
 * coordinates, which the transform maps onto the screen), turned with it and sized as it shows on
 * the screen, plus the extra size of the handles. The handles are laid out in the box's own
 * coordinates, (0, 0) to (width, height).
 */
abstract class HandleGroupSprite : TransformTarget() {
    val sprites = ArrayList<TransformTarget>()

    /** How far from a handle a touch still picks it. */
    var verticalPadding = 0f
    var horizontalPadding = 0f

    /** The point of the box that sits on its position, relative to its size. */
    val pivot: FloatArray
        get() = getPivotPoint()

    private val transform = Matrix()
    private var positionX = 0f
    private var positionY = 0f

    /** Places the handles for a box of this size. */
    abstract fun layoutBox(width: Float, height: Float)

    open fun getExtraWidth(): Float = 0f

    open fun getExtraHeight(): Float = 0f

    /** The image to screen transform. */
    fun setTransform(matrix: Matrix) {
        transform.set(matrix)
    }

    fun setPositionX(x: Float) {
        positionX = x
    }

    fun setPositionY(y: Float) {
        positionY = y
    }

    /**
     * The sprite's size in the image, as the layers hand it (their destination rect, of the source
     * radius); the transform scales it onto the screen, where the handles' extra size is added.
     */
    fun setSize(width: Float, height: Float) {
        val scale = transform.mapRadius(1f)
        spriteWidth = width * scale + getExtraWidth()
        spriteHeight = height * scale + getExtraHeight()
        layoutBox(spriteWidth, spriteHeight)
    }

    override fun localMatrix(): Matrix {
        val point = floatArrayOf(positionX, positionY)
        transform.mapPoints(point)
        return Matrix().apply {
            preTranslate(point[0], point[1])
            preRotate(getRotationAngle())
            preTranslate(-pivot[0] * getWidth(), -pivot[1] * getHeight())
        }
    }

    override fun drawContent(canvas: Canvas) {
        sprites.forEach { it.draw(canvas) }
    }

    /** The touchable handle nearest to the screen point, where it lies within the padding; else null. */
    fun hitTest(point: FloatArray): TransformTarget? {
        val state = TransformedVector.POOL.obtain()
        state.setSourcePosition(point[0], point[1])
        val local = localMatrix()
        var nearest: TransformTarget? = null
        var nearestDistance = maxOf(verticalPadding, horizontalPadding) / 2
        for (sprite in sprites) {
            if (!sprite.isTouchable) continue
            sprite.parentMatrix.set(local)
            val distance = sprite.hitDistance(state)
            if (distance <= nearestDistance) {
                nearest = sprite
                nearestDistance = distance
            }
        }
        state.recycle()
        return nearest
    }
}
