/*
 * Pairs the thumbnail metadata for one video range with that video's request entry.
 */
package com.fenriro.sdk.ve.thumbs

import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread.ResultVideoThumbsMeta.SingleVideoRangeThumbsMeta
import com.fenriro.sdk.ve.thumbs.ThumbRequestParams.ThumbVideoRequestParams

data class ThumbSingleVideoParams(
    val meta: SingleVideoRangeThumbsMeta,
    val requestParams: ThumbVideoRequestParams
)
