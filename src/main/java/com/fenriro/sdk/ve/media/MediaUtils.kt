package com.fenriro.sdk.ve.media

/**
 * The extractor helper of the media package. The first commit's MediaUtils.kt, which stays out
 * (see README), merged it with unrelated classes; this is its one member that belongs here.
 */
object MediaUtils {

    /**
     * Collects the sample times of key frames, always including 0.
     * Returns an empty list if reading the source fails.
     */
    @JvmStatic
    fun collectSyncFrameTimes(sourceExtractor: FFmpegMediaExtractor): List<Long> {
        // The set drops repeated times and keeps read order, so 0 stays first. Any exception,
        // including one from seeking, yields an empty list rather than a partial one.
        return runCatching {
            val list = mutableSetOf(0L)
            sourceExtractor.seekTo(Long.MIN_VALUE)
            while (sourceExtractor.advance()) {
                if (sourceExtractor.isIFrame) {
                    list.add(sourceExtractor.sampleTime)
                }
            }
            // Rewinds again so the caller reads the extractor from the start.
            sourceExtractor.seekTo(Long.MIN_VALUE)
            list.toList()
        }.getOrDefault(emptyList())
    }
}
