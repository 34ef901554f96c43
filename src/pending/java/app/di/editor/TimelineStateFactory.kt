package app.di.editor

import app.camera.ui3.DurationOptions

object TimelineStateFactory : (v90.b_2, s90.a_2) -> DurationOptions {
    override fun invoke(
        scope: v90.b_2,
        it: s90.a_2
    ): DurationOptions = DurationOptions()
}
