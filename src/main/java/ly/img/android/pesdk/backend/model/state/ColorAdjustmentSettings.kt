/*
 * Holds thirteen colour adjustment values, each a Float property backed by its own public
 * SettingsDelegate, so callers can reach either the property or the delegate itself. Each delegate
 * carries its default, the PRIMITIVE revert strategy, its event names and the ADJUSTMENTS feature,
 * which also gates allowsEditing. DELEGATED_PROPERTIES pairs each property with its delegate by
 * position, and CREATOR rebuilds an instance from a Parcel through the parcel constructor.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import editor.Feature
import kotlin.jvm.internal.PropertyReference1Impl
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * The colour adjustments of the image. Contrast is a factor around 1; every other value is an
 * offset around 0. Each change raises its own event and PREVIEW_DIRTY.
 */
open class ColorAdjustmentSettings : ImglySettings {

    /**
     * Starts every value at its delegate's default: contrast at 1.0 and the other twelve at 0.0.
     */
    constructor() : super()

    /**
     * CREATOR.createFromParcel calls this, handing the parcel to ImglySettings to read the values
     * back.
     */
    constructor(parcel: Parcel) : super(parcel)

    /**
     * Contrast alone defaults to 1.0f, the neutral factor; its event list names CONTRAST and then
     * PREVIEW_DIRTY, the pattern every delegate below follows with its own event name.
     */
    @JvmField
    val contrastDelegate = SettingsDelegate(
        1.0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf("ColorAdjustmentSettings.CONTRAST", "ColorAdjustmentSettings.PREVIEW_DIRTY"), Feature.ADJUSTMENTS, null, null, null, null
    )
    /**
     * Reads and writes go through contrastDelegate by Kotlin delegation, so setting the property
     * is the same as setting the delegate and raises the same events.
     */
    var contrast: Float by contrastDelegate

    /**
     * Brightness and every value after it default to 0.0f, the neutral offset.
     */
    @JvmField
    val brightnessDelegate = SettingsDelegate(
        0.0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf("ColorAdjustmentSettings.BRIGHTNESS", "ColorAdjustmentSettings.PREVIEW_DIRTY"), Feature.ADJUSTMENTS, null, null, null, null
    )
    var brightness: Float by brightnessDelegate

    @JvmField
    val saturationDelegate = SettingsDelegate(
        0.0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf("ColorAdjustmentSettings.SATURATION", "ColorAdjustmentSettings.PREVIEW_DIRTY"), Feature.ADJUSTMENTS, null, null, null, null
    )
    var saturation: Float by saturationDelegate

    @JvmField
    val exposureDelegate = SettingsDelegate(
        0.0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf("ColorAdjustmentSettings.EXPOSURE", "ColorAdjustmentSettings.PREVIEW_DIRTY"), Feature.ADJUSTMENTS, null, null, null, null
    )
    var exposure: Float by exposureDelegate

    /**
     * Hue is the fifth delegate, so its reference sits at index 4 of DELEGATED_PROPERTIES; moving
     * this block means moving that entry too.
     */
    @JvmField
    val hueDelegate = SettingsDelegate(
        0.0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf("ColorAdjustmentSettings.HUE", "ColorAdjustmentSettings.PREVIEW_DIRTY"), Feature.ADJUSTMENTS, null, null, null, null
    )
    var hue: Float by hueDelegate

    @JvmField
    val shadowsDelegate = SettingsDelegate(
        0.0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf("ColorAdjustmentSettings.SHADOWS", "ColorAdjustmentSettings.PREVIEW_DIRTY"), Feature.ADJUSTMENTS, null, null, null, null
    )
    var shadows: Float by shadowsDelegate

    @JvmField
    val highlightsDelegate = SettingsDelegate(
        0.0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf("ColorAdjustmentSettings.HIGHLIGHTS", "ColorAdjustmentSettings.PREVIEW_DIRTY"), Feature.ADJUSTMENTS, null, null, null, null
    )
    var highlights: Float by highlightsDelegate

    @JvmField
    val temperatureDelegate = SettingsDelegate(
        0.0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf("ColorAdjustmentSettings.TEMPERATURE", "ColorAdjustmentSettings.PREVIEW_DIRTY"), Feature.ADJUSTMENTS, null, null, null, null
    )
    var temperature: Float by temperatureDelegate

    /**
     * Sharpness is the ninth delegate, at index 8 of DELEGATED_PROPERTIES, and getSharpnessValue
     * reads it as well.
     */
    @JvmField
    val sharpnessDelegate = SettingsDelegate(
        0.0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf("ColorAdjustmentSettings.SHARPNESS", "ColorAdjustmentSettings.PREVIEW_DIRTY"), Feature.ADJUSTMENTS, null, null, null, null
    )
    var sharpness: Float by sharpnessDelegate

    @JvmField
    val fadeDelegate = SettingsDelegate(
        0.0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf("ColorAdjustmentSettings.FADE", "ColorAdjustmentSettings.PREVIEW_DIRTY"), Feature.ADJUSTMENTS, null, null, null, null
    )
    var fade: Float by fadeDelegate

    @JvmField
    val grainDelegate = SettingsDelegate(
        0.0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf("ColorAdjustmentSettings.GRAIN", "ColorAdjustmentSettings.PREVIEW_DIRTY"), Feature.ADJUSTMENTS, null, null, null, null
    )
    var grain: Float by grainDelegate

    @JvmField
    val vignetteDelegate = SettingsDelegate(
        0.0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf("ColorAdjustmentSettings.VIGNETTE", "ColorAdjustmentSettings.PREVIEW_DIRTY"), Feature.ADJUSTMENTS, null, null, null, null
    )
    var vignette: Float by vignetteDelegate

    @JvmField
    val clarityDelegate = SettingsDelegate(
        0.0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true,
        arrayOf("ColorAdjustmentSettings.CLARITY", "ColorAdjustmentSettings.PREVIEW_DIRTY"), Feature.ADJUSTMENTS, null, null, null, null
    )
    var clarity: Float by clarityDelegate

    /**
     * Returns the same value as the sharpness property, read through sharpnessDelegate with no
     * scaling.
     */
    fun getSharpnessValue(): Float = sharpness

    /**
     * Returns the same value as the hue property, read through hueDelegate with no scaling.
     */
    fun getHueValue(): Float = hue

    /**
     * Editing is allowed only while the ADJUSTMENTS feature is present, the same feature each
     * delegate above names.
     */
    final override fun allowsEditing(): Boolean = hasFeature(Feature.ADJUSTMENTS)

    /**
     * Copies through ImglySettings; being final, no subclass can change how a copy is made.
     */
    @Throws(CloneNotSupportedException::class)
    public final override fun clone(): Any = super.clone()

    /**
     * The references below run from contrast to clarity in declaration order, one per delegate,
     * each named with its JVM getter signature such as getContrast()F for a Float getter.
     */
    companion object {
        /** The properties in the order of their delegates, for the delegates' getValue and setValue. */
        @JvmField
        val DELEGATED_PROPERTIES = arrayOf(
            PropertyReference1Impl(ColorAdjustmentSettings::class.java, "contrast", "getContrast()F", 0),
            PropertyReference1Impl(ColorAdjustmentSettings::class.java, "brightness", "getBrightness()F", 0),
            PropertyReference1Impl(ColorAdjustmentSettings::class.java, "saturation", "getSaturation()F", 0),
            PropertyReference1Impl(ColorAdjustmentSettings::class.java, "exposure", "getExposure()F", 0),
            PropertyReference1Impl(ColorAdjustmentSettings::class.java, "hue", "getHue()F", 0),
            PropertyReference1Impl(ColorAdjustmentSettings::class.java, "shadows", "getShadows()F", 0),
            PropertyReference1Impl(ColorAdjustmentSettings::class.java, "highlights", "getHighlights()F", 0),
            PropertyReference1Impl(ColorAdjustmentSettings::class.java, "temperature", "getTemperature()F", 0),
            PropertyReference1Impl(ColorAdjustmentSettings::class.java, "sharpness", "getSharpness()F", 0),
            PropertyReference1Impl(ColorAdjustmentSettings::class.java, "fade", "getFade()F", 0),
            PropertyReference1Impl(ColorAdjustmentSettings::class.java, "grain", "getGrain()F", 0),
            PropertyReference1Impl(ColorAdjustmentSettings::class.java, "vignette", "getVignette()F", 0),
            PropertyReference1Impl(ColorAdjustmentSettings::class.java, "clarity", "getClarity()F", 0)
        )

        // Android's Parcelable rebuild looks for a public static CREATOR field, which @JvmField on
        // the companion provides.
        @JvmField
        val CREATOR = object : Parcelable.Creator<ColorAdjustmentSettings> {
            // Passes the parcel to the parcel constructor, so restoring the values stays in
            // ImglySettings.
            override fun createFromParcel(source: Parcel) = ColorAdjustmentSettings(source)
            // Returns an array of the requested size filled with nulls; size 3 gives three empty
            // slots.
            override fun newArray(size: Int): Array<ColorAdjustmentSettings?> = arrayOfNulls(size)
        }
    }
}
