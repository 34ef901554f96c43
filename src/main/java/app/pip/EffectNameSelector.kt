/*
 * Holds a shared function that maps an ArEffect to its name.
 */
package app.pip

import com.fenriro.sdk.arcloud.data.source.model.ArEffect

internal object EffectNameSelector {
    val NAME_SELECTOR: (ArEffect) -> String = { it.name }
}
