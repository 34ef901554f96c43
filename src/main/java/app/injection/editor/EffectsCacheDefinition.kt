/*
 * Koin definition that builds an EffectsCache with false, ignoring the scope and the parameters.
 */
package app.injection.editor

import app.gallery.resource.EffectsCache
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val EffectsCacheDefinition = { _: Scope, _: ParametersHolder -> EffectsCache(false) }
