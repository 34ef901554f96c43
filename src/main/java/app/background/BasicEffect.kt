/*
 * An effect that adds nothing to the default command lists of EffectBase.
 */
package app.background

import com.fenriro.sdk.core.effects.ArEffectInfo

class BasicEffect(override val effectInfo: ArEffectInfo) : EffectBase()
