package app.di.editor

import org.koin.core.scope.Scope
import app.editor.EditorConfig
import app.pip.DurationSource

/**
 * Provides the duration held by the scope's [EditorConfig].
 */
class ScopedDurationProvider(private val scope: Scope) : DurationSource {
    /**
     * Reads EditorConfig from the scope on every access, rather than caching the duration.
     */
    override fun getDurationMs(): Long =
        scope.get<EditorConfig>().slideShowSourceVideoDurationMs
}
