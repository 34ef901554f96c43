package app.di.editor

import app.camera.settings.VideoTimeIntervalFormatter

/**
 * The only argument is dt.a_2.f(scope); scope serves nothing else here.
 */
object PreviewRendererFactory : (v90.b_2, s90.a_2) -> VideoTimeIntervalFormatter {
    override fun invoke(
        scope: v90.b_2,
        it: s90.a_2
    ): VideoTimeIntervalFormatter = VideoTimeIntervalFormatter(dt.a_2.f(scope))
}
