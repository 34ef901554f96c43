package ly.img.android.pesdk.backend.model.state.layer

import android.graphics.Color
import android.graphics.ColorMatrix
import android.os.Parcel
import app.state.events.LayerStateListener
import java.util.concurrent.CopyOnWriteArraySet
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

    /** The layer that draws these settings hears their events through this. */
    private val stateListeners = CopyOnWriteArraySet<LayerStateListener>()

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
        arrayOf(eventPrefix + "SOLID_COLOR", eventPrefix + "COLOR_FILTER"), null, null, null, null, null
    )

    /** A colour that tints the sprite; 0 for none. */
    var colorizeColor: Int by SettingsDelegate(
        0, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf(eventPrefix + "COLORIZE_COLOR", eventPrefix + "COLOR_FILTER"), null, null, null, null, null
    )

    /** The time range (in nanoseconds of the video) in which the sprite shows; all of it by default. */
    var startTime: Long by SettingsDelegate(
        0L, Long::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf(), null, null, null, null, null
    )
    var endTime: Long by SettingsDelegate(
        Long.MAX_VALUE, Long::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf(), null, null, null, null, null
    )

    /** Whether the sprite is being edited, which shows its handles; raises "<layer class>.EDIT_MODE". */
    var isEditing: Boolean by SettingsDelegate(
        false, Boolean::class.javaObjectType, RevertStrategy.PRIMITIVE, false,
        arrayOf(javaClass.simpleName + ".EDIT_MODE"), null, null, null, null, null
    )

    /** The width of the sprite's content over its height, as the layer loaded it. */
    var aspectRatio = 1.0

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

    /** Back to the default place: the centre of the image, at the default size, unturned. */
    fun resetPosition() {
        updatePosition(.5, .5, .75, 0f)
    }

    /**
     * The colours as a colour matrix: a solid colour takes the place of the sprite's colours (its
     * alpha stays), a colorize colour tints them; neither, and the colours stay as they are.
     */
    fun colorMatrix(): ColorMatrix = ColorMatrix().apply {
        val solid = solidColor
        val colorize = colorizeColor
        if (solid != 0) {
            set(floatArrayOf(
                0f, 0f, 0f, 0f, Color.red(solid).toFloat(),
                0f, 0f, 0f, 0f, Color.green(solid).toFloat(),
                0f, 0f, 0f, 0f, Color.blue(solid).toFloat(),
                0f, 0f, 0f, Color.alpha(solid) / 255f, 0f
            ))
        } else if (colorize != 0) {
            setScale(Color.red(colorize) / 255f, Color.green(colorize) / 255f, Color.blue(colorize) / 255f, Color.alpha(colorize) / 255f)
        }
    }

    fun addStateListener(listener: LayerStateListener) {
        stateListeners.add(listener)
    }

    fun removeStateListener(listener: LayerStateListener) {
        stateListeners.remove(listener)
    }

    /** Raises the event, and hands it to the layer's listeners too. */
    override fun dispatchEvent(event: String, revert: Boolean) {
        super.dispatchEvent(event, revert)
        stateListeners.forEach { it.onStateChangeEvent(event) }
    }

    final override fun isCanvasLayer(): Boolean = false

    /**
     * One and two fingers go to the selected sprite, which moves, turns and sizes it (the sprite
     * layer's onMotionEvent); a tap and a double tap stay with the canvas, which selects layers.
     */
    override fun getCanvasMode(): Int? = 0xC
}
