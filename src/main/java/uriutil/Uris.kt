package uriutil

import android.content.res.AssetFileDescriptor
import android.net.Uri
import core.AppContext
import ly.img.android.pesdk.utils.isAssetUri

/** A missing uri as [Uri.EMPTY]. */
fun Uri?.ensureUri(): Uri = this ?: Uri.EMPTY

/** Throws for a uri that is set but has no scheme, which no source can open. */
fun Uri?.checkUri() {
    require(this == null || this == Uri.EMPTY || scheme != null) { "The uri $this has no scheme" }
}

val Uri.isEmptyUri: Boolean
    get() = this == Uri.EMPTY || toString().isEmpty()

/** The query parameter as a number, or null when it is missing or not a number. */
fun Uri.getIntParam(name: String): Int? = getQueryParameter(name)?.toIntOrNull()

/** Opens the file behind the uri: an app asset, or anything the content resolver serves. */
fun Uri.openDescriptor(): AssetFileDescriptor? =
    if (isAssetUri) {
        AppContext.context.assets.openFd(path!!.removePrefix(ASSET_PATH))
    } else {
        AppContext.context.contentResolver.openAssetFileDescriptor(this, "r")
    }

private const val ASSET_PATH = "/android_asset/"
