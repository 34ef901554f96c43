package app.di.editor

import thumbnail.ThumbnailCache

/**
 * Returns a new instance on every call; scope is not used.
 */
object ThumbnailCacheSingle : (v90.b_2, s90.a_2) -> ThumbnailCache {
    override fun invoke(
        scope: v90.b_2,
        it: s90.a_2
    ): ThumbnailCache = ThumbnailCache()
}
