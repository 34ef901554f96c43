/*
 * Checks whether a size equals the shared undefined ORIGINAL constant.
 */
package app.size

internal fun Size2.isOriginal() = this == Size2.ORIGINAL
