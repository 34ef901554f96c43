/*
 * Registers one AutoCutThemesRepository, wired with a resolved theme provider, theme source and
 * downloader.
 */
package app.di3

import app.autocut.AutoCutThemesRepository
import org.koin.dsl.module

val ThemeManagerModule = module {
    single {
        AutoCutThemesRepository(
            themeProvider = get(),
            themeSource = get(),
            downloader = get()
            )
        }
}
