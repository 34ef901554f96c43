/*
 * Registers one AspectsAnalytics, given an aspects source resolved from Koin.
 */
package app.di3

import app.analytics.AspectsAnalytics
import org.koin.dsl.module

val SearchModule = module {
    single { AspectsAnalytics(aspectsSource= get()) }
}
