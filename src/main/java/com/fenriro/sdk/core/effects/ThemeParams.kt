/*
 * Bundles video sources with segment and effects-template paths for theme providers.
 */
package com.fenriro.sdk.core.effects

class ThemeParams(
        val sources: List<AutoCutVideoSource>,
        val segmentsPath: String,
        val effectsTemplatesPath: String)
