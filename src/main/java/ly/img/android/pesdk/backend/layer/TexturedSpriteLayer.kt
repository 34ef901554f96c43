package ly.img.android.pesdk.backend.layer

import android.graphics.Rect
import geometry.PooledMatrix
import geometry.PooledRect
import ly.img.android.pesdk.backend.model.state.layer.SpriteLayerSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.TransformedVector

/**
 * A sprite layer that draws a texture of its own (the text design's, the text's) at the sprite's
 * place, size, rotation and flip: the sprite's geometry on the image and on the screen, for a
 * texture of [textureWidth] × [textureHeight] on an image of [imageRect]'s size.
 */
abstract class TexturedSpriteLayer(
    stateHandler: StateHandler,
    private val spriteSettings: SpriteLayerSettings
) : BaseSpriteLayer(stateHandler, spriteSettings) {

    val imageRect = Rect()
    var textureWidth = 0
    var textureHeight = 0

    /**
     * This returns the bounding box WITHOUT the rotation.
     */
    fun obtainSpriteDestinationRect(transformation: PooledMatrix): PooledRect {
        val vector = obtainSpriteVector(transformation)
        val r = PooledRect.obtainFitted(textureWidth.toFloat(), textureHeight.toFloat(), vector.sourceRadius, vector.sourceRadius)
        r.offset(-r.centerX(), -r.centerY())
        vector.recycle()
        return r
    }

    /**
     * Matrix post operations apply in call order: the flip happens around the sprite center before
     * the rotation.
     */
    fun obtainSpriteMatrix(): PooledMatrix {
        val vector = obtainSpriteVector(null)
        val matrix = PooledMatrix.obtain()
        matrix.postTranslate(vector.sourcePositionX, vector.sourcePositionY)
        if (spriteSettings.isFlipped) {
            matrix.postScale(-1f, 1f, vector.sourcePositionX, vector.sourcePositionY)
        }
        matrix.postRotate(vector.sourceRotation, vector.sourcePositionX, vector.sourcePositionY)
        vector.recycle()
        return matrix
    }

    /**
     * This creates the absolute output rect of the sprite
     */
    fun obtainSpriteScreenBounds(rotated: Boolean): PooledRect {
        val vector = obtainSpriteVector(imageToScreenUITransformation)
        val r = PooledRect.obtainFitted(textureWidth.toFloat(), textureHeight.toFloat(), vector.destinationRadius, vector.destinationRadius)
        r.offset(-r.centerX(), -r.centerY())
        val matrix = PooledMatrix.obtain()
        matrix.postTranslate(vector.destinationPositionX, vector.destinationPositionY)
        if (spriteSettings.isFlipped) {
            matrix.postScale(-1f, 1f, vector.destinationPositionX, vector.destinationPositionY)
        }
        if (rotated) {
            matrix.postRotate(vector.destinationRotation, vector.destinationPositionX, vector.destinationPositionY)
        }
        matrix.mapRect(r)
        matrix.recycle()
        vector.recycle()
        return r
    }

    /**
     * The vector comes from a pool, and callers must recycle it.
     */
    fun obtainSpriteVector(matrix: PooledMatrix?): TransformedVector = TransformedVector.POOL.obtain().apply {
        setMatrixSized(matrix, imageRect.width(), imageRect.height())
        setSourcePositionScaledAll(spriteSettings.positionX(), spriteSettings.positionY(), spriteSettings.scale(), spriteSettings.rotation())
    }
}
