package com.fenriro.sdk.core.effects

import android.net.Uri
import android.webkit.URLUtil

/**
 * The descriptor of the effect
 *
 * @param path path to archive with effect resources
 * @param provider optional provider to deliver effect file with effect description
 * @param iconRes can be used by picker to show it as an icon on the carousel item
 */
data class Effect(
        val title: String,
        val typeId: Int,
        val path: String = "",
        val effectUri: Uri = Uri.EMPTY,
        val previewUri: Uri? = null,
        val provider: EffectProvider<*>? = null,
        val colorRes: Int? = null,
        val colorInt: Int? = null,
        var isDownloading: Boolean = false,
        val iconRes: Int? = null
) {

    /**
     * Log-friendly summary in the form title(effectUri)/typeId.
     */
    fun debugPretty(): String {
        return "$title($effectUri)/${typeId}"
    }

    /**
     * Only http or https URIs count as remote, so Uri.EMPTY, file and content URIs all report
     * local.
     */
    fun isLocal(): Boolean {
        return !URLUtil.isNetworkUrl(effectUri.toString())
    }
}
