/*
 * Registers one DeviceCapabilities instance, also returned when PerformanceLevelProvider is
 * requested.
 */
package app.di3

import app.dispatch.DeviceCapabilities
import app.dispatch.PerformanceLevelProvider
import org.koin.dsl.bind
import org.koin.dsl.module

val MediaCodecModule = module {
    single { DeviceCapabilities() } bind PerformanceLevelProvider::class
}
