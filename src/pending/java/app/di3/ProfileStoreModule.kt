/*
 * Registers one GpsCoordinateParser under that type, constructed with the Android context on first
 * request.
 */
package app.di3

import app.export4.GpsCoordinateParser
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val ProfileStoreModule = module {
        single<GpsCoordinateParser> {
            GpsCoordinateParser(
                context = androidContext()
            )
        }
}
