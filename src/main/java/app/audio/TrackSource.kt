package app.audio

/**
 * Where a track comes from: the device's own files or a remote library. Stored by name in parcels.
 */
enum class TrackSource {
    LOCAL,
    REMOTE
}
