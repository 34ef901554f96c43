package data.local.effects

import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import data.result.EffectsLoadingResult

object WrapEffectsList : kotlin.jvm.functions.Function1<List<ArEffect>, EffectsLoadingResult> {
    /**
     * Always returns Success; an empty list is passed through unchanged.
     */
    override fun invoke(data: List<ArEffect>): EffectsLoadingResult {
        return EffectsLoadingResult.Success(data)
    }
}
