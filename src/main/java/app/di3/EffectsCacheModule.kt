/*
 * Registers one MediaFileStore, with its storage resolved from Koin.
 */
package app.di3

import app.network.MediaFileStore
import org.koin.dsl.module

val EffectsCacheModule = module {
    single<MediaFileStore> { MediaFileStore(storage = get()) }
}
