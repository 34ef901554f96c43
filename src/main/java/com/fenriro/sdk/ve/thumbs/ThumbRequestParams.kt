/*
 * Holds one thumbnail request: shared size and per-screen settings in config, and for each video
 * its id, source uri, millisecond time range and rotation, which defaults to ROTATION_0.
 */
package com.fenriro.sdk.ve.thumbs

import android.net.Uri
import android.os.ParcelUuid
import com.fenriro.sdk.core.Rotation

data class ThumbRequestParams(
    val config: ThumbsConfig,
    val videoRequestParams: List<ThumbVideoRequestParams>
) {

    data class ThumbVideoRequestParams(
        val uuid: ParcelUuid,
        val uri: Uri,
        val videoTimeRangeMs: LongRange,
        val rotation: Rotation = Rotation.ROTATION_0,
    )

    data class ThumbsConfig(
        val width: Int,
        val height: Int,
        val numPerScreen: Double,
        val maxTotalDurationMs: Long,
        val fillEntireScreen: Boolean = true
    )
}
