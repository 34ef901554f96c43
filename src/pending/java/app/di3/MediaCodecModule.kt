package app.di3

import app.dispatch.DeviceCapabilities
import org.koin.dsl.module

val MediaCodecModule = module {
    // One instance shared for the container's lifetime.
    single { DeviceCapabilities() }
}
