/*
 * Data class, so equality covers all four fields together.
 */
package app.export4

import android.net.Uri

public data class CacheKey(
  val uri: Uri,
  val isForVideo: Boolean,
  val isForStart: Boolean,
  val initialUs: Long
)
