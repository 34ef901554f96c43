package app.di.editor

import app.camera.settings.HandsFreeTimelineFormatter

object SessionRepositoryFactory2 : (v90.b_2, s90.a_2) -> HandsFreeTimelineFormatter {
    override fun invoke(
        scope: v90.b_2,
        it: s90.a_2
    ): HandsFreeTimelineFormatter {
        // The only argument is dt.a_2.f(scope); scope serves nothing else here.
        return HandsFreeTimelineFormatter(dt.a_2.f(scope))
    }
}
