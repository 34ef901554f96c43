/*
 * Keeps one BitmapCache per Koin container, created on first request.
 */
package app.di3

import app.effects.ui.BitmapCache
import org.koin.dsl.module

val FileStorageModule = module {
    single { BitmapCache() }
}
