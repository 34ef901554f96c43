package app.di.editor

import app.di.scope.KoinScope
import app.editor.EditorConfig
import app.pip.DurationSource

/**
 * Provides the duration held by the scope's [EditorConfig].
 */
class ScopedDurationProvider(private val scope: KoinScope) : DurationSource {
    /**
     * Reads EditorConfig from the scope on every access, rather than caching the duration.
     */
    override val durationMs: Long
        get() = scope.get<EditorConfig>().slideShowSourceVideoDurationMs
}
