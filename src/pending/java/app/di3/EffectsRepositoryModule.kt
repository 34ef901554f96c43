/*
 * Registers one StorageHolder, built with a storage factory resolved from Koin.
 */
package app.di3

import app.network.StorageHolder
import org.koin.dsl.module

val EffectsRepositoryModule = module {
    single<StorageHolder> { StorageHolder(storageFactory = get()) }
}
