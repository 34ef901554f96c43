/*
 * Assembles an EditorAREffectHandler from scope lookups: the Context, the repository held by
 * EffectsState, two StringListProvider bindings told apart by qualifier, a StringIndexResolver and
 * an ExternalEventDispatcher. Before the repository is passed on, the qualified "prioritizedMasks"
 * set is stored in it as its favorite ids, so the handler receives it already configured.
 */
package app.di.editor

import android.content.Context
import app.analytics2.ExternalEventDispatcher
import app.editor.EditorAREffectHandler
import app.effects.ui.StringListProvider
import ar.renrenix.EffectsState
import app.editor2.StringIndexResolver
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

object EffectsPipelineFactory : (Scope, ParametersHolder) -> EditorAREffectHandler {
    override fun invoke(
        scope: Scope,
        it: ParametersHolder
    ): EditorAREffectHandler {
        val applicationContext = scope.get<Context>()
        val effectsState = scope.get<EffectsState>()
        @Suppress("UNCHECKED_CAST")
        val prioritizedMasks =
            scope.get<Set<*>>(StringQualifier("prioritizedMasks")) as Set<String>
        // also runs setFavoriteIds on the repository and then yields that same repository, so the
        // handler is constructed only after the favorites are in place.
        val arFilterEffectRepository = effectsState.repository.also { filterRepository ->
            filterRepository.setFavoriteIds(prioritizedMasks)
        }
        // The color filter and mask providers share the StringListProvider type, so only the
        // string qualifiers decide which binding fills each constructor slot; swapping them would
        // still compile but would swap the two orders.
        val colorFilterAnalyticsOrderProvider =
            scope.get<StringListProvider>(
                StringQualifier(
                    "colorFilterOrderProvider",
                ),
            )
        val maskAnalyticsOrderProvider =
            scope.get<StringListProvider>(
                StringQualifier(
                    "maskOrderProvider",
                ),
            )
        val stringIndexResolver = scope.get<StringIndexResolver>()
        val externalEventDispatcher = scope.get<ExternalEventDispatcher>()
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
