/*
 * Registers one NetworkCheckInterceptor, holding the ConnectivityManager looked up from the
 * Android context the first time the interceptor is requested.
 */
package app.di3

import android.content.Context
import android.net.ConnectivityManager
import app.network.interceptors.NetworkCheckInterceptor
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val ConnectivityModule = module {
    single {
        val cm = androidContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        NetworkCheckInterceptor(cm)
    }
}
