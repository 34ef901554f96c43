/*
 * Computes one resolution at construction by mapping the performance level's resolution through
 * the screen state, and answers camera, editor, export and preview requests with it.
 */
package app.di

import app.dispatch.PerformanceLevelProvider
import app.dispatch.ResolutionProvider
import app.dispatch.Resolutions
import org.koin.core.scope.Scope

// Provides the same resolution for every use
class ConfigProvider(scope: Scope, screenState: ScreenState) : ResolutionProvider {
    val config: Resolutions.Resolution

    /**
     * Resolved eagerly, so construction throws if no PerformanceLevelProvider is registered, and
     * later performance level changes are not seen.
     */
    init {
        val resolution = scope.get<PerformanceLevelProvider>().getPerformanceLevel().resolution
        this.config = screenState.mapResolution(resolution)
    }

    override fun getCameraResolution(): Resolutions.Resolution {
        return config
    }

    override fun getEditorResolution(): Resolutions.Resolution {
        return config
    }

    override fun getExportResolution(): Resolutions.Resolution {
        return config
    }

    override fun getPreviewResolution(): Resolutions.Resolution {
        return config
    }
}
