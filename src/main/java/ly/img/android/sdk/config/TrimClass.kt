/*
 * Copies the trim duration limits and the force-trim mode into the trim settings model, converting
 * durations from seconds to nanoseconds. A negative value means "not set" for either limit, but
 * the two handle it differently: an unset minimum leaves the model's value alone, while a
 * non-positive maximum is written as -1.
 */
package ly.img.android.sdk.config

import java.util.concurrent.TimeUnit
import ly.img.android.pesdk.backend.model.state.TrimSettings
import kotlin.math.roundToLong
import ly.img.android.pesdk.utils.convert
import app.state.events.SettingsList

public class TrimClass {

    public var canvasActions: Array<CanvasAction>? = null

    /**
     * The default -1 skips the minimum. Zero is accepted and then raised to 0.5 s.
     */
    public var minimumDuration: Double = -1.0

    public var maximumDuration: Double = -1.0

    public var forceMode: ForceTrimMode = ForceTrimMode.SILENT

    public fun applyOn(settingsList: SettingsList) {
        val trimSettings: TrimSettings = settingsList.getSettingsModel(TrimSettings::class.java)
        // Durations are given in seconds and passed on in nanoseconds; the minimum is at least 0.5 s.
        if (minimumDuration >= 0) {
            val unit = TimeUnit.NANOSECONDS
            // Example: 1.25 s gives 1_250_000_000 ns and is kept; 0.2 s gives 200_000_000 ns and
            // is raised to 500_000_000.
            val minimumNanos = (minimumDuration * 1E09).roundToLong().convert(unit, unit)
            trimSettings.minimalVideoLengthValue = maxOf(minimumNanos, 500_000_000L)
        }
        if (maximumDuration > 0) {
            val unit = TimeUnit.NANOSECONDS
            trimSettings.setMaximumVideoLength((maximumDuration * 1E09).roundToLong().convert(unit, unit))
        } else {
            // This case covers 0 as well as the default -1, so a zero maximum is passed on as -1.
            trimSettings.setMaximumVideoLength(-1L)
        }
        // Each mode maps to the settings constant of the same name.
        trimSettings.forceTrimMode = when (forceMode) {
            ForceTrimMode.ALWAYS -> TrimSettings.ForceTrim.ALWAYS
            ForceTrimMode.SILENT -> TrimSettings.ForceTrim.SILENT
            ForceTrimMode.IF_NEEDED -> TrimSettings.ForceTrim.IF_NEEDED
        }
    }
}
