/*
 * Registers one AutoCutSettings, so resolvers within a Koin container share it.
 */
package app.di3

import app.autocut.AutoCutSettings
import org.koin.dsl.module

val AutoCutSettingsModule = module {
    single { AutoCutSettings() }}
