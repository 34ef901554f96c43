/*
 * Registers one shared ConnectionHolder, whose constructor argument Koin resolves by type.
 */
package app.di3

import app.network.ConnectionHolder
import org.koin.dsl.module

val AudioPlayerModule = module {
        single { ConnectionHolder(get()) }
}
