package app.camera.ui

import android.content.ComponentCallbacks
import app.effects.ui.TimeFormatter

class KoinInjectCameraSettingsA(
    private val callbacks: ComponentCallbacks,
    qualifier: t90.b_2
) : () -> TimeFormatter {

    private val qualifier: t90.a_2 = qualifier

    override fun invoke(): TimeFormatter = fx.b_2.h(callbacks).a(null, TimeFormatter::class, qualifier)

}
