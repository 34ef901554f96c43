package app.di.editor

import app.camera.settings.HandsFreeTimerFormatter

/**
 * The only argument is dt.a_2.f(scope); scope serves nothing else here.
 */
object ClipMetadataFactory : (v90.b_2, s90.a_2) -> HandsFreeTimerFormatter {
    override fun invoke(
        scope: v90.b_2,
        it: s90.a_2
    ): HandsFreeTimerFormatter = HandsFreeTimerFormatter(dt.a_2.f(scope))
}
