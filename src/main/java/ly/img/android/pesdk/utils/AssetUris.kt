package ly.img.android.pesdk.utils

import android.net.Uri

private const val ASSET_PATH = "/android_asset/"

/** A file uri into the app's assets, file:///android_asset/… */
val Uri.isAssetUri: Boolean
    get() = scheme == "file" && path?.startsWith(ASSET_PATH) == true

/** Throws for an asset uri that names no file. */
fun Uri.checkAssetUri() {
    require(!isAssetUri || path!!.length > ASSET_PATH.length) { "The asset uri $this names no file" }
}
