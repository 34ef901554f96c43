/*
 * Stores the chosen filter and its intensity, each through a SettingsDelegate with its own key and
 * primitive revert strategy. On attach, the stored filter is swapped for the AssetConfig asset
 * with the same id, so a filter restored from a parcel becomes the configured instance. Intensity
 * is clamped to 0..1 on write, and editing is allowed only when the FILTER feature is present.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import app.filter.BaseFilter
import editor.Feature
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/**
 * Holds the selected filter and its intensity.
 */
open class FilterSettings : ImglySettings {
    /**
     * Starts as BaseFilter.NONE; outside code reaches it only through getFilterValue and
     * setFilterValue.
     */
    private var filter: BaseFilter by SettingsDelegate(
        BaseFilter.NONE,
        BaseFilter::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf("FilterSettings.FILTER"),
        null,
        null,
        null,
        null,
        null,
    )

    /**
     * Defaults to full intensity 1.0 and is written only through setFilterIntensity, which clamps
     * it.
     */
    private var filterIntensityValue: Float by SettingsDelegate(
        1.0f,
        Float::class.javaObjectType,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf("FilterSettings.INTENSITY"),
        null,
        null,
        null,
        null,
        null,
    )

    constructor() : super()

    constructor(parcel: Parcel) : super(parcel)

    fun setFilterIntensity(intensity: Float) {
        // For example, 1.4 is stored as 1.0 and -0.2 as 0.0.
        val newValue = intensity.coerceIn(0f, 1f)
        this.filterIntensityValue = newValue

    }

    final override fun onAttach(stateHandler: StateHandler) {
        super.onAttach(stateHandler)
        // Runs after super.onAttach, so the AssetConfig lookup happens only once the superclass
        // has finished attaching.
        refreshFilter()
    }

    final override fun allowsEditing(): Boolean {
        return hasFeature(Feature.FILTER)
    }

    /** Takes the configured filter of the same id in place of one restored from a parcel. */
    private fun refreshFilter() {
        // If no configured asset has this id, the current filter is kept unchanged.
        getStateModel(AssetConfig::class.java).getAssets(BaseFilter::class.java).getAsset(filter.id)?.let {
            filter = it
        }
    }

    fun getFilterValue(): BaseFilter? {
        return filter
    }

    fun setFilterValue(filter: BaseFilter) {
        this.filter = filter
    }

    fun getFilterIntensity(): Float {
        return filterIntensityValue
    }

    @Throws(CloneNotSupportedException::class)
    public final override fun clone(): Any {
        return super.clone()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FilterSettings> =
            object : Parcelable.Creator<FilterSettings> {
                override fun createFromParcel(source: Parcel): FilterSettings {
                    return FilterSettings(source)
                }

                override fun newArray(size: Int): Array<FilterSettings?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
