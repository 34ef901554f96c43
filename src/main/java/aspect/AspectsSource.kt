/*
 * Declares a restorable source of aspect settings that gives either the full list with its default
 * or the list alone.
 */
package aspect

import android.os.Bundle
import app.effects.ui.StateRestorer
import com.fenriro.sdk.ve.data.aspect.AspectSettings

interface AspectsSource : StateRestorer {
    fun provide(): AspectsData
    fun getAspects(): List<AspectSettings>
    override fun restoreState(state: Bundle)

    data class AspectsData(
        val allAspects: List<AspectSettings>,
        val default: AspectSettings,
    )
}
