/*
 * Registers one AutoCutThemeProvider, also returned wherever the SDK's ThemeProvider type is
 * requested.
 */
package app.di3

import app.video.resolution.AutoCutThemeProvider
import com.fenriro.sdk.core.effects.ThemeProvider
import org.koin.dsl.bind
import org.koin.dsl.module

val TextureModule = module {
        single { AutoCutThemeProvider() } bind ThemeProvider::class
}
