/*
 * Registers one AutoCutDataSource, created on first request and wired from the Android context,
 * the autoCutApi of the registered NetworkConfig, the AutoCutSettings singleton and a resolved
 * licence checker.
 */
package app.di3

import app.autocut.AutoCutDataSource
import app.autocut.AutoCutSettings
import app.autocut.NetworkConfig
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val AutoCutServiceModule = module {
    single {
        AutoCutDataSource(
                context   = androidContext(),
                api       = get<NetworkConfig>().autoCutApi,
                settings  = get<AutoCutSettings>(),
                licenseChecker = get()
            )
    }
}
