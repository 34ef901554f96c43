/*
 * Stores the frame tool's chosen FrameAsset, a group id, a scale and an opacity. When the crop
 * aspect changes, it swaps the frame for one that fits. applyMatchingFrame reads the
 * TransformSettings aspect and the frames registered in AssetConfig, writes frameConfigValue and
 * dispatches FrameSettings.FRAME_CONFIG. Attaching to a StateHandler calls resetProperties right
 * after the base attach.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import app.asset.FrameAsset
import ly.img.android.pesdk.backend.layer.FrameLayer
import ly.img.android.pesdk.backend.layer.base.LayerListener
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import editor.Feature

/**
 * Settings of frame tool
 */
open class FrameSettings : AbsLayerSettings {

    /**
     * Replaced by applyMatchingFrame and by the frame tool's choice.
     */
    internal var frameConfigValue: FrameAsset by SettingsDelegate(FrameAsset.NONE, FrameAsset::class.java, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null)

    /**
     * Used frame asset
     */
    val frameConfig: FrameAsset
        get() = frameConfigValue

    /**
     * Compared with each candidate's contentHash in applyMatchingFrame; the default -1 matches
     * only an asset whose hash is -1.
     */
    internal var groupId: Int by SettingsDelegate(-1, Int::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf(), null, null, null, null, null)

    /**
     * Written through setFrameScale and read through frameScale. Its default of 0 is separate from
     * DEFAULT_SCALE, which getScale returns.
     */
    private var frameScaleValue: Float by SettingsDelegate(0f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("FrameSettings.FRAME_SCALE"), null, null, null, null, null)

    val frameScale: Float
        get() = frameScaleValue

    val frameOpacity: Float by SettingsDelegate(1f, Float::class.javaObjectType, RevertStrategy.PRIMITIVE, true, arrayOf("FrameSettings.FRAME_OPACITY"), null, null, null, null, null)

    constructor() : super()

    @Suppress("unused")
    constructor(parcel: Parcel) : super(parcel)

    fun setFrameScale(scale: Float) {
        frameScaleValue = scale
    }

    fun applyMatchingFrame(transformSettings: TransformSettings, config: AssetConfig) {
        val cropRect = transformSettings.aspectConfig
        // A frame with an overlay is always kept. A frame without one is replaced only when it
        // does not fit the crop aspect.
        if (!frameConfig.hasOverlay()
            && !frameConfig.matchesSize(transformSettings.aspectConfig)) {
            val frameList = config.getAssets(FrameAsset::class.java).values
            var sameOverlayFrame: FrameAsset? = null

            // Takes the first asset, in the collection's iteration order, that shares groupId and
            // fits the crop.
            for (otherFrame in frameList) {
                if (otherFrame.contentHash == groupId
                    && otherFrame.matchesSize(cropRect)) {
                    sameOverlayFrame = otherFrame
                    break
                }
            }

            // Falls back to the first registered frame; if no FrameAsset is registered, first()
            // throws NoSuchElementException.
            frameConfigValue = sameOverlayFrame ?: frameList.first<FrameAsset>()
            dispatchEvent("FrameSettings.FRAME_CONFIG", false)
        }
    }

    final override fun onAttach(stateHandler: StateHandler) {
        super.onAttach(stateHandler)

        resetProperties()
    }

    final override fun allowsEditing() = hasFeature(Feature.FRAME)

    /**
     * Needs an attached state handler; the !! throws otherwise.
     */
    final override fun createLayer(): LayerListener = FrameLayer(stateHandler!!, this)

    final override fun getKey(): String = "imgly_tool_frame"

    final override fun getScale(): Float = DEFAULT_SCALE

    final override fun isCanvasLayer(): Boolean = true

    final override fun getCanvasMode(): Int? = 0

    /**
     * Copies [FrameSettings].
     *
     * @return a copy of the current [FrameSettings].
     */
    final override fun clone(): Any {
        return super.clone()
    }

    /**
     * Equality ignores every stored value: any two FrameSettings of the same runtime class are
     * equal, and hashCode agrees by using the class hash.
     */
    final override fun equals(other: Any?): Boolean {
        return if (this === other) true else other?.javaClass == javaClass
    }

    final override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    companion object {

        const val DEFAULT_SCALE = 1.1f

        @JvmField
        val CREATOR: Parcelable.Creator<FrameSettings> = object : Parcelable.Creator<FrameSettings> {
            override fun createFromParcel(source: Parcel): FrameSettings = FrameSettings(source)

            override fun newArray(size: Int): Array<FrameSettings?> = arrayOfNulls(size)
        }
    }
}
