/*
 * Registers one a_2 instance, built with no arguments when first requested.
 */
package app.di3

import com.fenriro.sdk.ve.data.a_2
import org.koin.dsl.module

val VideoDataModule = module {
    single { a_2() }
}
