/*
 * Stateless SessionCallbacks that returns an empty AutoCutTrackInfo on each call and does nothing
 * on store or release.
 */
package app.core

object DefaultAutoCutTrackInfoSource : SessionCallbacks {

    override fun getController(): AutoCutTrackInfo = AutoCutTrackInfo()

    override fun storeValue(trackUrl: String, trackId: String) = Unit

    override fun release() = Unit
}
