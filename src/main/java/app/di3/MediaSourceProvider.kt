/*
 * Koin definition function that builds a GifDecoderFactory from the Android context and a second
 * dependency whose type Koin infers from the constructor parameter, returning it as a
 * FrameSourceFactory.
 */
package app.di3

import app.effects4.FrameSourceFactory
import com.fenriro.sdk.ve.media.GifDecoderFactory
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MediaSourceProvider :
        Function2<Scope, ParametersHolder, FrameSourceFactory> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): FrameSourceFactory {
        val context = scope.androidContext()
        return GifDecoderFactory(context, scope.get())
    }
}
