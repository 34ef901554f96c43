/*
 * A stateless function object that wraps any list, an empty one included, in
 * EffectsLoadingResult.Success; it never produces an Error.
 */
package data.local.effects

import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.arcloud.data.source.model.EffectsLoadingResult

object WrapEffectsList : kotlin.jvm.functions.Function1<List<ArEffect>, EffectsLoadingResult<List<ArEffect>>> {
    override fun invoke(data: List<ArEffect>): EffectsLoadingResult<List<ArEffect>> {
        return EffectsLoadingResult.Success(data)
    }
}
