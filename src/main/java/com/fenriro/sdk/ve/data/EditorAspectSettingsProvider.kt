/*
 * Serves the editor's aspect choices from two fixed lists, chosen by a boolean in the most
 * recently restored Bundle. The first entry of the chosen list becomes the default selection.
 * Until restoreState is called, the empty Bundle selects the first list.
 */
package com.fenriro.sdk.ve.data

import android.os.Bundle

import com.fenriro.sdk.ve.data.aspect.AspectSettings
import aspect.AspectsSource

class EditorAspectSettingsProvider : AspectsSource {

    /**
     * Original() is built once, when this provider is built, so Koin must already be running at
     * that point.
     */
    private val aspectSettings = listOf<AspectSettings>(
        EditorAspectSettings.Original(),
        EditorAspectSettings._16_9,
        EditorAspectSettings._9_16,
        EditorAspectSettings._4_3,
        EditorAspectSettings._4_5
    )

    private val aspectSettingsV2 = listOf<AspectSettings>(
        EditorAspectSettings._9_16,
        EditorAspectSettings._3_4,
        EditorAspectSettings._4_3,
        EditorAspectSettings._1_1,
        EditorAspectSettings._4_5,
    )

    private var bundle: Bundle = Bundle()

    override fun restoreState(bundle: Bundle) {
        this.bundle = bundle
    }

    override fun provide(): AspectsSource.AspectsData {
        // A missing key reads as false.
        return if (bundle.getBoolean(REVEAL_MODE_FLAG, false)) {
            AspectsSource.AspectsData(aspectSettingsV2, aspectSettingsV2.first())
        } else {
            AspectsSource.AspectsData(aspectSettings, aspectSettings.first())
        }
    }

    /**
     * Always returns the first list, whatever the flag says.
     */
    override fun getAspects(): List<AspectSettings> {
        return aspectSettings
    }

    companion object {
        private const val REVEAL_MODE_FLAG = "EXTRA_USE_EDITOR_V2"
    }
}
