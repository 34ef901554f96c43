/*
 * Creates a fresh NetworkConnectionManager with the Android context on every request.
 */
package app.di3

import app.network.NetworkConnectionManager
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val DownloadManagerModule = module {
        factory {
            NetworkConnectionManager(androidContext())
        }
}
