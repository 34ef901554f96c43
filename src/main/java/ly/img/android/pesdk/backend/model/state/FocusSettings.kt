/*
 * Holds the focus tool's stored values (mode, angle, centre, two radii and intensity) as delegated
 * settings properties, and exposes the radii only through clamping getters. The raw radius fields
 * are private. getFocusOuterRadius derives its lower bound from getFocusInnerRadius and from
 * intensity. The class takes part in the layer framework as a canvas layer drawn by an
 * AnimatedUiLayer, and CREATOR rebuilds it through the parcel constructor.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import ly.img.android.pesdk.backend.layer.AnimatedUiLayer
import ly.img.android.pesdk.backend.layer.base.LayerListener
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import editor.Feature

/**
 * Settings of focus tool
 */
open class FocusSettings : AbsLayerSettings {

    /**
     * Defines the modes of focus
     */
    enum class FocusMode {
        /**
         * NO_FOCUS is the default value of focusMode.
         */
        NO_FOCUS, RADIAL, MIRRORED, LINEAR, GAUSSIAN
    }

    /**
     * Angle of the focused area.
     */
    val focusAngle: Float by SettingsDelegate(0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null)

    /**
     * Focus X.
     */
    val focusX: Double by SettingsDelegate(0.5, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null)

    /**
     * Focus Y.
     */
    val focusY: Double by SettingsDelegate(0.5, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null)

    /**
     * Focus Inner Radius.
     */
    private val focusInnerRadiusValue: Double by SettingsDelegate(0.25, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null)

    /**
     * Focus Outer Radius
     */
    private val focusOuterRadiusValue: Double by SettingsDelegate(0.5, Double::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null)

    val intensity: Float by SettingsDelegate(.5f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("FocusSettings.INTENSITY"), null, null, null, null, null)

    var focusMode: FocusMode by SettingsDelegate(FocusMode.NO_FOCUS, FocusMode::class.java, RevertStrategy.PRIMITIVE, true, arrayOf("FocusSettings.MODE"), null, null, null, null, null)

    constructor() : super()

    @Suppress("unused")
    constructor(parcel: Parcel) : super(parcel)

    /**
     * Clamps the stored inner radius into 0.01..1.5, so a stored 0.0 reads as 0.01 and a stored
     * 2.0 reads as 1.5.
     */
    fun getFocusInnerRadius(): Double = focusInnerRadiusValue.coerceIn(MIN_INNER_RADIUS, 1.5)

    fun getFocusOuterRadius(): Double {
        val outerRadius = focusOuterRadiusValue
        // The outer radius never falls below the inner radius plus an intensity based margin.
        val minOuterRadius = getFocusInnerRadius() + intensity / 20
        // The lower bound is tested first, so it wins when both bounds could apply. With inner
        // 0.25 and intensity 0.5 the floor is 0.275: a stored 0.2 returns 0.275, a stored 3.0
        // returns 2.5, and 0.4 is returned unchanged.
        return when {
            outerRadius < minOuterRadius -> minOuterRadius
            outerRadius > 2.5 -> 2.5
            else -> outerRadius
        }
    }

    final override fun allowsEditing() = hasFeature(Feature.FOCUS)

    /**
     * Needs an attached state handler; the !! throws a NullPointerException otherwise.
     */
    final override fun createLayer(): LayerListener = AnimatedUiLayer(stateHandler!!)

    final override fun getKey(): String? = null

    final override fun isCanvasLayer(): Boolean = true

    final override fun getCanvasMode(): Int? = 0

    /**
     * Copies [FocusSettings].
     *
     * @return a copy of the current [FocusSettings].
     */
    final override fun clone(): Any {
        return super.clone()
    }

    companion object {
        /**
         * Smallest allowed inner focus radius.
         */
        const val MIN_INNER_RADIUS = 0.01

        /**
         * JvmField exposes CREATOR as a static Java field, which is where Android's Parcelable
         * mechanism looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<FocusSettings> = object : Parcelable.Creator<FocusSettings> {
            override fun createFromParcel(source: Parcel): FocusSettings = FocusSettings(source)

            override fun newArray(size: Int): Array<FocusSettings?> = arrayOfNulls(size)
        }
    }
}
