package app.di6

import app.core.ext.sortWithOrder
import app.editor2.EditorEffects
import app.effects.ui.ListSource
import app.effects.ui.StringListProvider
import app.effects2.EffectRegistry
import app.time.msToFloat
import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProviderImpl
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

object EffectsListDefinition : (Scope, ParametersHolder) -> Any {
    override fun invoke(scope: Scope, params: ParametersHolder): Any {
        val context = scope.androidContext()

        // The list from the "fxEffectsProvider" source decides which fx providers get created.
        val effectsProvider = scope.get<ListSource>(
            named("fxEffectsProvider")
        ).provide()

        // Fx effects are sorted by the configured order list and matched on each effect's
        // localized name.
        val fxEffects = EffectRegistry.createEnabledFxProviders(
            context,
            effectsProvider
        ).sortWithOrder(
            scope.get<StringListProvider>(
                named("fxEffectsOrderProvider")
            ).provide(),
            EffectNameMapper(context)
        )

        // Every transition in the registry gets the same fixed 500 ms duration, converted by
        // msToFloat.
        val transitionEffects = EffectRegistry.transitionEffects.map { entry ->
            TransitionEffectProviderImpl(
                context = context,
                transitionDurationS = 500L.msToFloat().toFloat(),
                resourceKey = entry.value
            )
        }

        val transitionEffectsOrderProvider: StringListProvider =
            scope.get(
                named("transitionEffectsOrderProvider")
            )

        // An empty order list keeps the registry order. Otherwise transitions are sorted by id.
        // provide() is called twice, so it must return the same list both times.
        val transitions = if (transitionEffectsOrderProvider.provide().isEmpty()) {
            transitionEffects
        } else {
            transitionEffects.sortWithOrder(
                order = transitionEffectsOrderProvider.provide(),
                idSelector = TransitionIdSelector,
            )
        }

        val slowMotionEffects = EffectRegistry.createSlowMotionProviders(context)
        val fastMotionEffects = EffectRegistry.createFastMotionProviders(context)
        val equalizerEffects = EffectRegistry.createEqualizerProviders(context)
        val visualEffects = EffectRegistry.createFxEffectProviders(context)

        // Arguments are positional. Transitions go fourth, between fast motion and equalizer, not
        // in the order they are computed.
        return EditorEffects(
            fxEffects,
            slowMotionEffects,
            fastMotionEffects,
            transitions,
            equalizerEffects,
            visualEffects,
        )
    }
}
