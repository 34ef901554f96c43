/*
 * Registers one SizeCalculator built from a resolved aspect ratio provider, and returns it for
 * ResolutionCalculator requests too.
 */
package app.di3

import app.dispatch.ResolutionCalculator
import app.video.resolution.SizeCalculator
import org.koin.dsl.bind
import org.koin.dsl.module

val FiltersModule = module {
        single {
            SizeCalculator(
                aspectRatioProvider = get()
            )
        } bind ResolutionCalculator::class
}
