package app.di.editor

import app.pip.CameraConfig
import app.pip.CameraPreferences
import app.pip.ItemPair

/**
 * Arguments are positional: CameraConfig first, then CameraPreferences, matching ItemPair's
 * constructor order.
 */
object MediaPipelineSingle : (v90.b_2, s90.a_2) -> ItemPair {
    override fun invoke(
        scope: v90.b_2,
        it: s90.a_2
    ): ItemPair = ItemPair(
        scope.a(null, CameraConfig::class, null) as CameraConfig,
        scope.a(null, CameraPreferences::class, null) as CameraPreferences
    )
}
