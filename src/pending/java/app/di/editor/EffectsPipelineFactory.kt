package app.di.editor

import android.content.Context
import app.analytics2.ExternalEventDispatcher
import app.editor.EditorAREffectHandler
import app.effects.ui.StringListProvider
import ar.renrenix.EffectsState
import app.editor2.StringIndexResolver

/**
 * Builds the AR effect handler; the shared repository gets its favorite ids before the handler
 * receives it.
 */
object EffectsPipelineFactory : (v90.b_2, s90.a_2) -> EditorAREffectHandler {
    override fun invoke(
        scope: v90.b_2,
        it: s90.a_2
    ): EditorAREffectHandler {
        val applicationContext = scope.a(null, Context::class, null) as Context
        val effectsState = scope.a(null, EffectsState::class, null) as EffectsState
        // Unchecked because Set element types are erased at runtime, so a non-String element fails
        // only when read.
        @Suppress("UNCHECKED_CAST")
        val prioritizedMasks =
            scope.a(null, Set::class, t90.b_2("prioritizedMasks")) as Set<String>
        // Runs on every invoke and changes the repository held by effectsState, not a copy.
        val arFilterEffectRepository = effectsState.repository.also { filterRepository ->
            filterRepository.setFavoriteIds(prioritizedMasks)
        }
        // Both providers share a type and differ only by qualifier string; swapping them swaps
        // color filter and mask order.
        val colorFilterAnalyticsOrderProvider =
            scope.a(
                null,
                StringListProvider::class,
                t90.b_2(
                    "colorFilterOrderProvider",
                ),
            ) as StringListProvider
        val maskAnalyticsOrderProvider =
            scope.a(
                null,
                StringListProvider::class,
                t90.b_2(
                    "maskOrderProvider",
                ),
            ) as StringListProvider
        val stringIndexResolver = scope.a(null, StringIndexResolver::class, null) as StringIndexResolver
        val externalEventDispatcher =
            scope.a(null, ExternalEventDispatcher::class, null) as ExternalEventDispatcher
        return EditorAREffectHandler(
            applicationContext,
            arFilterEffectRepository,
            colorFilterAnalyticsOrderProvider,
            maskAnalyticsOrderProvider,
            stringIndexResolver,
            externalEventDispatcher,
        )
    }
}
