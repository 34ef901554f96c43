/*
 * Koin definition function that creates a new FrameCache on each invocation and hands it out only
 * as its FrameCacheSpec type.
 */
package app.di3

import com.fenriro.sdk.ve.media.FrameCache
import com.fenriro.sdk.ve.media.FrameCacheSpec
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MediaPlayerProvider : Function2<Scope, ParametersHolder, FrameCacheSpec> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): FrameCacheSpec {
        return FrameCache()
    }
}
