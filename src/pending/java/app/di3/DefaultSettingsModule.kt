/*
 * Registers the value of DefaultSettingsHolder.defaultSettings, read once on first request.
 */
package app.di3

import app.settings.DefaultSettingsHolder
import org.koin.dsl.module

val DefaultSettingsModule = module {
    single { DefaultSettingsHolder.defaultSettings}
}
