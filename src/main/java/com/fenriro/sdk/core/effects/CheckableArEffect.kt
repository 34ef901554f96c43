package com.fenriro.sdk.core.effects

import android.webkit.URLUtil
import com.fenriro.sdk.arcloud.data.source.model.ArEffect

/**
 * Wraps an ArEffect with checked, uncheckable and downloading flags; isLocal treats any
 * non-network URI as local.
 */
data class CheckableArEffect(
    val arEffect: ArEffect,
    val checked: Boolean = false,
    val uncheckable: Boolean = true,
    var isDownloading: Boolean = false,
) {
    fun isLocal(): Boolean = !URLUtil.isNetworkUrl(arEffect.uri)
}
