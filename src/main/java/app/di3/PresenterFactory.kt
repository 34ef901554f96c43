/*
 * Builds a GifMaker around the given FfmpegExecutor for dependency injection.
 */
package app.di3

import app.export4.FfmpegExecutor
import app.export4.GifMaker

fun gifMaker(
    ffmpegExecutor: FfmpegExecutor
): GifMaker {
    return GifMaker(
        executor = ffmpegExecutor
    )
}
