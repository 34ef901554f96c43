package ly.img.android.pesdk.utils

import android.net.Uri
import core.AppContext
import java.io.File

private const val ASSET_PATH = "/android_asset/"

/** A file uri into the app's assets, file:///android_asset/… */
val Uri.isAssetUri: Boolean
    get() = scheme == "file" && path?.startsWith(ASSET_PATH) == true

/** Throws for an asset uri that names no file. */
fun Uri.checkAssetUri() {
    require(!isAssetUri || path!!.length > ASSET_PATH.length) { "The asset uri $this names no file" }
}

/** The path of an asset uri's file within the app's assets. */
val Uri.assetPath: String
    get() = path!!.substring(ASSET_PATH.length)

/** Copies the content behind the uri into the file. */
fun Uri.copyToFile(file: File) {
    AppContext.context.contentResolver.openInputStream(this)!!.use { input ->
        file.outputStream().use { input.copyTo(it) }
    }
}
