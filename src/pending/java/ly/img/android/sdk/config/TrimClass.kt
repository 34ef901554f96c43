package ly.img.android.sdk.config

import androidx.activity.q
import java.util.concurrent.TimeUnit
import ly.img.android.pesdk.backend.model.state.TrimSettings
import math.MathUtils
import app.state.events.SettingsList

public class TrimClass {

    public var canvasActions: Array<CanvasAction>? = null

    /**
     * -1 means unset. A negative minimum leaves the setting unchanged.
     */
    public var minimumDuration: Double = -1.0

    public var maximumDuration: Double = -1.0

    public var forceMode: ForceTrimMode = ForceTrimMode.SILENT

    public fun applyOn(settingsList: SettingsList) {
        val trimSettings: TrimSettings = settingsList.getSettingsModel(TrimSettings::class.java)
        // Durations are given in seconds and passed on in nanoseconds; the minimum is at least 0.5 s.
        if (minimumDuration >= 0) {
            val unit = TimeUnit.NANOSECONDS
            val minimumNanos = q.c(MathUtils.roundToLong(minimumDuration * 1E09), unit, unit)
            // Example: 0.2 s gives 200_000_000 ns, which is raised to 500_000_000.
            trimSettings.z.h(trimSettings, TrimSettings.B[5], maxOf(minimumNanos, 500_000_000L))
        }
        if (maximumDuration > 0) {
            val unit = TimeUnit.NANOSECONDS
            trimSettings.R(q.c(MathUtils.roundToLong(maximumDuration * 1E09), unit, unit))
        } else {
            // A zero or negative maximum is passed on as -1.
            trimSettings.R(-1L)
        }
        trimSettings.u.h(trimSettings, TrimSettings.B[0], when (forceMode) {
            ForceTrimMode.ALWAYS -> TrimSettings.a_2.ALWAYS
            ForceTrimMode.SILENT -> TrimSettings.a_2.SILENT
            ForceTrimMode.IF_NEEDED -> TrimSettings.a_2.IF_NEEDED
        })
    }
}
