/*
 * Keeps the overlay tool's asset, blend mode and intensity as settings properties and connects
 * them to the layer framework through an OverlayLayer. Intensity can only be written through
 * setIntensity, which keeps it inside 0..1. Asset and blend mode can be written freely.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import app.asset.OverlayAsset
import ly.img.android.pesdk.backend.layer.OverlayLayer
import ly.img.android.pesdk.backend.layer.base.LayerListener
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import blend.BlendMode
import editor.Feature

/**
 * Settings of overlay tool
 */
open class OverlaySettings : AbsLayerSettings {

    var overlayAsset: OverlayAsset by SettingsDelegate(OverlayAsset.NONE, OverlayAsset::class.java, RevertStrategy.PRIMITIVE, true, arrayOf("OverlaySettings.BACKDROP"), null, null, null, null, null)

    /**
     * The [BlendMode] of the overlay.
     */
    var blendMode: BlendMode by SettingsDelegate(BlendMode.NORMAL, BlendMode::class.java, RevertStrategy.PRIMITIVE, true, arrayOf("OverlaySettings.BLEND_MODE"), null, null, null, null, null)

    /**
     * The setter is private, so every write passes through the clamp in setIntensity.
     */
    var overlayIntensity: Float by SettingsDelegate(.5f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("OverlaySettings.INTENSITY"), null, null, null, null, null)
        private set

    /**
     * Delegates with a null parcel, which the nullable parcel constructor passes on to the base
     * class.
     */
    constructor() : this(null)

    constructor(parcel: Parcel?) : super(parcel)

    /**
     * Sets the intensity of the overlay, limited to the range 0 to 1.
     */
    fun setIntensity(intensity: Float) {
        // For example, 1.3 is stored as 1.0 and -0.2 as 0.0.
        overlayIntensity = intensity.coerceIn(0f, 1f)
    }

    final override fun allowsEditing() = hasFeature(Feature.OVERLAY)

    /**
     * Needs an attached state handler, and the !! throws otherwise; the layer receives this
     * settings object.
     */
    final override fun createLayer(): LayerListener = OverlayLayer(stateHandler!!, this)

    final override fun getKey(): String? = null

    final override fun getScale(): Float = 1f

    final override fun isCanvasLayer(): Boolean = true

    final override fun getCanvasMode(): Int? = EditorShowState.DEFAULT

    /**
     * Copies [OverlaySettings].
     *
     * @return a copy of the current [OverlaySettings].
     */
    final override fun clone(): Any {
        return super.clone()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OverlaySettings> = object : Parcelable.Creator<OverlaySettings> {
            override fun createFromParcel(source: Parcel): OverlaySettings = OverlaySettings(source)

            override fun newArray(size: Int): Array<OverlaySettings?> = arrayOfNulls(size)
        }
    }
}
