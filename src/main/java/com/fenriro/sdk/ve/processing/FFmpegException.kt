/*
 * Wraps an IOException raised while running ffmpeg as a checked exception.
 */
package com.fenriro.sdk.ve.processing

import java.io.IOException

class FFmpegException(cause: IOException) : Exception("Error during ffmpeg execution", cause)
