package app.di.editor

import app.texture.PipSourceFactory

/**
 * Returns a new instance on every call; scope is not used.
 */
object AudioTrackSingle : (v90.b_2, s90.a_2) -> PipSourceFactory {
    override fun invoke(
        scope: v90.b_2,
        it: s90.a_2
    ): PipSourceFactory = PipSourceFactory()
}
