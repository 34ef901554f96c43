/*
 * Describes one equalizer effect class. The id comes from the class key, and the name and icon
 * resources are found by naming convention, with a fallback for each. Every call to provide
 * creates a new instance, which runs the base class's license check.
 */
package com.fenriro.sdk.effects.ve.equalizer

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.fenriro.sdk.core.effects.EqualizerEffect
import com.misavia.learning.R
import app.effects2.ClassResourceKey
import app.effects2.EffectDescriptor
import app.core.ext.getResourceIdByName

class EqualizerEffectProvider(
    context: Context,
    private val effect: ClassResourceKey<out BaseEqualizerEffect>
) : EffectDescriptor<EqualizerEffect> {

    @Suppress("UNCHECKED_CAST")
    override val clazz: Class<EqualizerEffect> = effect.clazz as Class<EqualizerEffect>

    @StringRes
    override val nameRes: Int
    @DrawableRes
    override val iconRes: Int
    @ColorRes
    override val colorRes: Int
    override val id: String = effect.resourceIdentifier

    init {
        // With an id of "bass", this looks up "equalizer_effect_bass", and the icon lookup uses
        // "ic_equalizer_effect_bass".
        nameRes = context.getResourceIdByName(
            RESOURCE_NAME_STRING_PREFIX + id,
            "string"
        ) ?: R.string.editor_effect_empty_name

        iconRes = context.getResourceIdByName(
            RESOURCE_NAME_DRAWABLE_PREFIX + id,
            "drawable"
        ) ?: R.drawable.ic_effect

        colorRes = android.R.color.transparent
    }

    /**
     * Calls the first constructor that reflection returns, with no arguments, so this works only
     * when that constructor takes none.
     */
    override fun provide(): EqualizerEffect =
        effect.clazz.constructors.first().newInstance() as EqualizerEffect

    companion object {
        private const val RESOURCE_NAME_STRING_PREFIX = "equalizer_effect_"
        private const val RESOURCE_NAME_DRAWABLE_PREFIX = "ic_equalizer_effect_"
    }
}
