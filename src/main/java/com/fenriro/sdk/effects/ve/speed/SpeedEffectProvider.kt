/*
 * Describes one speed effect class. The id comes from the class key, and the name, icon and color
 * resources are each resolved from a prefix plus the id, falling back to shared defaults when
 * absent. Every call to provide builds a new instance, whose base class runs the license check.
 */
package com.fenriro.sdk.effects.ve.speed

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.fenriro.sdk.core.effects.EffectDrawable
import com.misavia.learning.R
import app.effects2.ClassResourceKey
import app.effects2.EffectDescriptor
import app.core.ext.getResourceIdByName

class SpeedEffectProvider(
    context: Context,
    private val effect: ClassResourceKey<out BaseSpeedEffectDrawable>
) : EffectDescriptor<EffectDrawable> {

    @Suppress("UNCHECKED_CAST")
    override val clazz: Class<EffectDrawable> = effect.clazz as Class<EffectDrawable>

    @StringRes
    override val nameRes: Int
    @DrawableRes
    override val iconRes: Int
    @ColorRes
    override val colorRes: Int
    override val id: String = effect.resourceIdentifier

    init {
        // With an id of "rapid", the lookups are "time_effect_rapid", "ic_time_effect_rapid" and
        // "time_effect_color_rapid".
        nameRes = context.getResourceIdByName(
            RESOURCE_NAME_STRING_PREFIX + id,
            "string"
        ) ?: R.string.editor_effect_empty_name

        iconRes = context.getResourceIdByName(
            RESOURCE_NAME_DRAWABLE_PREFIX + id,
            "drawable"
        ) ?: R.drawable.ic_effect

        colorRes = context.getResourceIdByName(
            RESOURCE_NAME_COLOR_PREFIX + id,
            "color"
        ) ?: R.color.effect_default_color
    }

    /**
     * Calls the first constructor that reflection returns, with no arguments, so it fails if that
     * constructor needs parameters or if the license check rejects the id.
     */
    override fun provide(): EffectDrawable =
        effect.clazz.constructors.first().newInstance() as EffectDrawable

    companion object {
        private const val RESOURCE_NAME_STRING_PREFIX = "time_effect_"
        private const val RESOURCE_NAME_DRAWABLE_PREFIX = "ic_time_effect_"
        private const val RESOURCE_NAME_COLOR_PREFIX = "time_effect_color_"
    }
}
