package ly.img.android.pesdk.backend.model.state.layer

import android.os.Parcel
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings

/**
 * A layer that sits on the image as a sprite (a sticker, a text): where it stands, how large and
 * how turned it is, whether it is mirrored, and its solid and colorize colours. The position and
 * size are relative to the image (0 to 1), so they hold for any preview or export size; each
 * change raises "<layer class>.SpriteLayer.<value>" and is part of the layer's history snapshot.
 */
abstract class SpriteLayerSettings(parcel: Parcel?) : AbsLayerSettings(parcel) {

    private val eventPrefix = javaClass.simpleName + ".SpriteLayer."

    private var positionXValue: Double by SettingsDelegate(
        .5, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf(eventPrefix + "POSITION"), null, null, null, null, null
    )
    private var positionYValue: Double by SettingsDelegate(
        .5, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf(eventPrefix + "POSITION"), null, null, null, null, null
    )
    private var scaleValue: Double by SettingsDelegate(
        .75, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf(eventPrefix + "POSITION"), null, null, null, null, null
    )
    private var rotationValue: Float by SettingsDelegate(
        0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf(eventPrefix + "POSITION"), null, null, null, null, null
    )

    /** Whether the layer has a position of its own yet; until then the layer centres it. */
    var isDefaultPlaced: Boolean by SettingsDelegate(
        false, Boolean::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf(), null, null, null, null, null
    )
        private set

    /** Mirrored left to right. */
    var isFlipped: Boolean by SettingsDelegate(
        false, Boolean::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf(eventPrefix + "FLIP"), null, null, null, null, null
    )

    /** A colour that replaces the sprite's own colours where it is opaque; 0 for none. */
    var solidColor: Int by SettingsDelegate(
        0, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf(eventPrefix + "SOLID_COLOR"), null, null, null, null, null
    )

    /** A colour that tints the sprite; 0 for none. */
    var colorizeColor: Int by SettingsDelegate(
        0, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf(eventPrefix + "COLORIZE_COLOR"), null, null, null, null, null
    )

    fun positionX(): Double = positionXValue

    fun positionY(): Double = positionYValue

    /** The size, relative to the image's shorter side. */
    fun scale(): Double = scaleValue

    /** The rotation in degrees. */
    fun rotation(): Float = rotationValue

    /** Places the layer at x and y (relative to the image), with its size and rotation. */
    fun updatePosition(x: Double, y: Double, scale: Double, rotation: Float) {
        positionXValue = x
        positionYValue = y
        scaleValue = scale
        rotationValue = rotation
        isDefaultPlaced = true
    }

    final override fun isCanvasLayer(): Boolean = false
}
