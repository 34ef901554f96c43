/*
 * Settings for track generation, whose defaults request five 30-second mp3 tracks at bitrate 128
 * and "high" intensity.
 */
package app.garnerex.state

data class TallarelApiConfig(
    val tallarelLicence: String = "",
    val tallarelToken: String = "",
    val generatedTrackDurationSec: Int = 30,
    val generateTrackBitrate: Int = 128,
    val generatedTrackIntencity: String = "high",
    val generatedTrackFormat: String = "mp3",
    val generatedTracksAmount: Int = 5,
)
