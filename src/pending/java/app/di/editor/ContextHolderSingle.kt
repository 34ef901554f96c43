package app.di.editor

import android.content.Context
import app.pip.CameraPreferences

object ContextHolderSingle : (v90.b_2, s90.a_2) -> CameraPreferences {
    override fun invoke(
        scope: v90.b_2,
        it: s90.a_2
    ): CameraPreferences = CameraPreferences(scope.a(null, Context::class, null) as Context)
}
