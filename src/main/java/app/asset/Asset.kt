package app.asset

import android.os.Parcel
import android.os.Parcelable
import model.AssetResolver

/**
 * This can describe a asset that you can use in various components of the sdk. The asset should be
 * uniquely identified by an id.
 * The id of each asset should be unique.
 */
abstract class Asset : Parcelable {

    /**
     * Returns the real id of this asset.
     * This id is uniquely identifying this asset inside the same type.
     * If you want to compute the asset id use [id].
     */
    val idWithoutVersion: String

    /**
     * An optional parentId that can be used for external managing of assets.
     *
     */
    var parentId: String? = null

    /**
     * Whether this asset was flagged as temporary.
     */
    var isTemporary: Boolean = false
        private set

    var resolver: AssetResolver<*>? = null
        private set

    constructor(id: String) {
        idWithoutVersion = id
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: parentId, id, the temporary
     * flag as a byte, then resolver. Subclasses read their own fields after these, so both sides
     * must change together.
     */
    constructor(source: Parcel) {
        parentId = source.readString()
        idWithoutVersion = source.readString()!!
        isTemporary = source.readByte() == 1.toByte()
        resolver = source.readParcelable<AssetResolver<*>>(AssetResolver::class.java.classLoader!!)
    }

    /**
     * This flags the asset as temporary.
     */
    fun flagAsTemporary() {
        flagAsTemporary(null)
    }

    /**
     * Replaces any earlier resolver, with null as well.
     */
    fun flagAsTemporary(resolver: AssetResolver<*>?) {
        this.resolver = resolver
        isTemporary = true
    }

    /**
     * A optional version that this asset currently is.
     */
    open val legacyVersion: BasicComponent?
        get() = null

    /**
     * Returns the id of this asset including its version.
     * This should be an unique identifier of this asset inside the same type.
     */
    val id: String
        get() {
            // With major 1, minor 2 and patch 3, an idWithoutVersion of "frame" gives
            // "frame-v1_2_3". Without a version, the id is returned unchanged.
            return legacyVersion
                ?.run { "$idWithoutVersion-v${major}_${minor}_$patch" }
                ?: idWithoutVersion
        }

    abstract val configType: Class<out Asset>

    /**
     * Equality and hash use only idWithoutVersion, so assets of the same class that differ only in
     * version compare equal.
     */
    override fun hashCode(): Int {
        return idWithoutVersion.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || javaClass != other.javaClass) {
            return false
        }
        return idWithoutVersion == (other as Asset).idWithoutVersion
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(parentId)
        dest.writeString(idWithoutVersion)
        dest.writeByte(if (isTemporary) 1 else 0)
        dest.writeParcelable(resolver, flags)
    }

    interface VariantProvider {
        fun getVariant(variantType: Int): StickerAsset
        val variantCount: Int
    }
}
