package model

import android.os.Parcelable

/**
 * Finds the asset that a temporary asset stands for once the asset is needed, for example after
 * the editor was restored.
 */
interface AssetResolver<T> : Parcelable {
    fun resolve(id: String): T?
}
