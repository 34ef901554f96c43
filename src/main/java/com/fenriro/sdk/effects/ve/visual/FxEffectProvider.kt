/*
 * Describes one visual effect class to the editor: provide() builds a fresh drawable by
 * reflection, while the name, icon and color resources and the id all come from the key's resource
 * identifier.
 */
package com.fenriro.sdk.effects.ve.visual

import android.content.Context
import android.content.res.AssetManager
import com.fenriro.sdk.core.effects.EffectDrawable
import com.misavia.learning.R
import app.effects2.ClassResourceKey
import app.effects2.EffectDescriptor
import app.core.ext.getResourceIdByName

class FxEffectProvider(
    private val context: Context,
    private val effect: ClassResourceKey<out BaseVisualEffectDrawable>
) : EffectDescriptor<EffectDrawable> {

    override val clazz = effect.clazz as Class<EffectDrawable>

    /**
     * Uses the first public constructor; a no-argument constructor gets an empty argument array,
     * and any parameter type other than AssetManager throws IllegalArgumentException before
     * anything is instantiated.
     */
    override fun provide() = effect.clazz.constructors.first().let {
        val args = it.parameterTypes.map { type ->
            when (type) {
                AssetManager::class.java -> context.assets
                else -> throw IllegalArgumentException("Not supported constructor!")
            }
        }.toTypedArray()

        // Each call creates a new instance, so the base class license check runs again; if it
        // fails, reflection wraps that failure in an InvocationTargetException.
        it.newInstance(*args) as EffectDrawable
    }

    /**
     * The lookup name is the prefix plus the identifier, so identifier x looks up string
     * visual_effect_x; a null result falls back to the generic default.
     */
    override val nameRes =
        context.getResourceIdByName("visual_effect_${effect.resourceIdentifier}", "string") ?: R.string.editor_effect_empty_name

    override val iconRes =
        context.getResourceIdByName("ic_visual_effect_${effect.resourceIdentifier}", "drawable") ?: R.drawable.ic_effect

    override val colorRes =
        context.getResourceIdByName("visual_effect_color_${effect.resourceIdentifier}", "color") ?: R.color.effect_default_color

    override val id: String = effect.resourceIdentifier
}
