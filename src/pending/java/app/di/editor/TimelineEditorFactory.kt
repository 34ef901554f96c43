package app.di.editor

import app.camera.ui3.ExposureIndicator

/**
 * Returns a new instance on every call; scope is not used.
 */
object TimelineEditorFactory : (v90.b_2, s90.a_2) -> ExposureIndicator {
    override fun invoke(
        scope: v90.b_2,
        it: s90.a_2
    ): ExposureIndicator = ExposureIndicator()
}
