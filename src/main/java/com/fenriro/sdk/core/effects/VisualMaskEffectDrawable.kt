package com.fenriro.sdk.core.effects

import android.net.Uri

/**
 * A mask (AR) effect: drawn by the effect player from the effect at [effectUri], not by
 * [createEffectRenderer].
 */
interface VisualMaskEffectDrawable : VisualEffectDrawable {
    val effectUri: Uri?
    val name: String?
}
