/*
 * Fixed failure kinds for sticker loading, as singleton subclasses of one sealed exception type.
 */
package com.fenriro.sdk.veui.data

sealed class StickerLoadingException : Exception() {
    object LoadMore : StickerLoadingException()
    object NotFound : StickerLoadingException()
    object NoDataSourceConnection : StickerLoadingException()
    object DataSourceUnavailable : StickerLoadingException()
}
