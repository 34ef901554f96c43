/*
 * Registers one FfmpegExecutor, created on first request with the Android context.
 */
package app.di3

import app.export4.FfmpegExecutor
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val ConfigStoreModule = module {
        single<FfmpegExecutor> {
        FfmpegExecutor(context = androidContext())
        }
}
