/*
 * Registers one SessionStorageFactory, built from the Android context and a uriHelper resolved
 * from Koin.
 */
package app.di3

import app.effects.ui.SessionStorageFactory
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val CameraPermissionModule = module {
    single {
            SessionStorageFactory(
                context = androidContext(),
                uriHelper = get()
            )
        }
}
