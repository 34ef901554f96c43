/*
 * Wraps a ClassResourceKey that names a transition drawable subclass as a provider. The thumbnail,
 * icon and title resource ids are looked up once at construction, from names built on the key's
 * identifier. provide() then builds a new drawable by reflection and passes the stored duration to
 * its constructor.
 */
package com.fenriro.sdk.effects.ve.transitions

import android.content.Context
import com.fenriro.sdk.core.effects.EffectDrawable
import com.misavia.learning.R
import app.effects2.ClassResourceKey
import app.core.ext.getResourceIdByName

class TransitionEffectProviderImpl(
    context: Context,
    private val duration: Float,
    private val effect: ClassResourceKey<out BaseTransitionEffectDrawable>
) : TransitionEffectProvider<EffectDrawable> {
    @Suppress("UNCHECKED_CAST")
    override val clazz: Class<out EffectDrawable> = effect.clazz as Class<EffectDrawable>
    /**
     * For an identifier "abc" this looks up drawable "ic_transition_thumb_abc". A null result (no
     * such name) falls back to the generic effect icon, and the two lookups below fall back the
     * same way.
     */
    override val thumbRes =
        context.getResourceIdByName("ic_transition_thumb_${effect.resourceIdentifier}", "drawable") ?: R.drawable.ic_effect
    override val iconRes =
        context.getResourceIdByName("ic_transition_${effect.resourceIdentifier}", "drawable") ?: R.drawable.ic_effect
    override val titleRes =
        context.getResourceIdByName("transition_effect_${effect.resourceIdentifier}", "string") ?: R.string.editor_effect_empty_name
    override val id = effect.resourceIdentifier

    override fun provide(): EffectDrawable {
        // Takes the first public constructor that reflection reports. Java gives these in no set
        // order, and each shown drawable declares only one.
        val effectConstructor = effect.clazz.constructors.first()
        // Every constructor parameter must be a float and receives the duration
        val parameters = effectConstructor.parameterTypes.map {
            when (it) {
                // Float::class.java is the primitive float type, which matches a Kotlin
                // `durationSec: Float` parameter. A boxed java.lang.Float parameter would fall
                // through to the throw.
                Float::class.java -> duration
                else -> throw IllegalArgumentException("Not supported constructor!")
            }
        }.toTypedArray()
        // For the shown drawables this amounts to newInstance(duration). An exception thrown
        // inside the constructor comes back wrapped by reflection.
        return effectConstructor.newInstance(*parameters) as EffectDrawable
    }
}
