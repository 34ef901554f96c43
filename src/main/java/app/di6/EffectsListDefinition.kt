/*
 * Assembles the EditorEffects bundle. Visual effects and transitions are each ordered against an
 * order list taken from the scope, while speed, equalizer and auto-cut sets come straight from
 * EffectRegistry. Every input is resolved through a Koin qualifier, so each named binding must be
 * registered or resolution fails.
 */
package app.di6

import app.core.ext.sortWithOrder
import app.editor2.EditorEffects
import app.effects.ui.ListSource
import app.effects.ui.StringListProvider
import app.effects2.EffectRegistry
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.DurationUnit
import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProviderImpl
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object EffectsListDefinition : (Scope, ParametersHolder) -> EditorEffects {
    override fun invoke(scope: Scope, params: ParametersHolder): EditorEffects {
        val context = scope.androidContext()

        // The names of the visual effects to enable come from the list source bound as
        // fxEffectsProvider.
        val effectsProvider = scope.get<ListSource>(
            named("fxEffectsProvider")
        ).provide() as List<String>

        // Only the enabled visual effects are built, then ordered with sortWithOrder against the
        // fxEffectsOrderProvider list, matched by their localized display names through
        // EffectNameMapper.
        val fxEffects = EffectRegistry.createEnabledFxProviders(
            context,
            effectsProvider
        ).sortWithOrder(
            scope.get<StringListProvider>(
                named("fxEffectsOrderProvider")
            ).provide(),
            EffectNameMapper(context)
        )

        // Every transition in the registry gets the same fixed 500 ms duration, in seconds.
        val transitionEffects = EffectRegistry.transitionEffects.map { entry ->
            TransitionEffectProviderImpl(
                context = context,
                duration = 500L.milliseconds.toDouble(DurationUnit.SECONDS).toFloat(),
                effect = entry.value
            )
        }

        val transitionEffectsOrderProvider: StringListProvider =
            scope.get(
                named("transitionEffectsOrderProvider")
            )

        // An empty transition order keeps the registry's order; otherwise transitions are sorted
        // against the list by id through TransitionIdSelector.
        val transitions = if (transitionEffectsOrderProvider.provide().isEmpty()) {
            transitionEffects
        } else {
            transitionEffects.sortWithOrder(
                order = transitionEffectsOrderProvider.provide(),
                selector = TransitionIdSelector,
            )
        }

        // Slow and fast motion are the speed effects; the auto-cut themes take every visual
        // effect and transition, their own included.
        val speedEffects = EffectRegistry.createSpeedProviders(context)
        // The equalizer and visual providers are built straight from the registry, neither
        // narrowed by the enabled-effects list nor sorted.
        val equalizerEffects = EffectRegistry.createEqualizerProviders(context)
        val visualEffects = EffectRegistry.createFxEffectProviders(context)

        // The visual and transitions slots get the filtered, ordered lists, while the two auto-cut
        // slots take the unfiltered registry sets.
        return EditorEffects(
            visual = fxEffects,
            time = speedEffects,
            equalizer = equalizerEffects,
            transitions = transitions,
            autoCutVisual = visualEffects,
            autoCutTransitions = EffectRegistry.createTransitionProviders(context),
        )
    }
}
