package dimens

import units.dp

/**
 * This many density-independent pixels in pixels of the screen.
 */
fun Int.dpToPx(): Float = toFloat().dp
