package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import app.asset.Asset
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/**
 * The assets that the editor offers (stickers, frames, fonts, filters …), one map per asset
 * type, each keyed by the assets' ids in the order they were added.
 */
open class AssetConfig : ImglySettings {

    /** The assets of one type by id. */
    class AssetMap<T : Asset> : LinkedHashMap<String, T>() {
        fun addAsset(asset: T) {
            put(asset.id, asset)
        }

        fun getAsset(id: String?): T? = if (id == null) null else get(id)
    }

    private val assetMaps = LinkedHashMap<Class<out Asset>, AssetMap<out Asset>>()

    constructor() : super()

    constructor(parcel: Parcel) : super(parcel) {
        repeat(parcel.readInt()) {
            parcel.readParcelable<Asset>(AssetConfig::class.java.classLoader)?.let { addAsset(it) }
        }
    }

    /** The assets of that type, an empty map when there are none yet. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Asset> getAssets(type: Class<T>): AssetMap<T> =
        synchronized(assetMaps) { assetMaps.getOrPut(type) { AssetMap<T>() } as AssetMap<T> }

    /** Adds the asset to the map of its type; an asset with the same id is replaced. */
    @Suppress("UNCHECKED_CAST")
    fun addAsset(asset: Asset) {
        (getAssets(asset.configType) as AssetMap<Asset>).addAsset(asset)
        dispatchEvent("AssetConfig.ASSET_ADDED", false)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        val assets = synchronized(assetMaps) { assetMaps.values.flatMap { it.values } }
        dest.writeInt(assets.size)
        for (asset in assets) dest.writeParcelable(asset, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AssetConfig> {
            override fun createFromParcel(source: Parcel) = AssetConfig(source)
            override fun newArray(size: Int): Array<AssetConfig?> = arrayOfNulls(size)
        }
    }
}
