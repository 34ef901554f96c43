package aspect

import android.os.Bundle
import com.fenriro.sdk.ve.data.aspect.AspectSettings

interface AspectsSource {
    fun provide(): AspectsData
    fun getAspects(): List<AspectSettings>
    fun restoreState(state: Bundle)

    /**
     * Nothing here requires default to be one of allAspects.
     */
    data class AspectsData(
        val allAspects: List<AspectSettings>,
        val default: AspectSettings,
    )
}
