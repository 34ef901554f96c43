package app.di.editor

import app.camera.settings.TitledImageClickListener

/**
 * Returns a new instance on every call; scope is not used.
 */
object VideoMetadataSingle : (v90.b_2, s90.a_2) -> TitledImageClickListener {

    override fun invoke(
        scope: v90.b_2,
        it: s90.a_2
    ): TitledImageClickListener = TitledImageClickListener()
}
