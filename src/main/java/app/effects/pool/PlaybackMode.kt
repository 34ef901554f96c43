package app.effects.pool

/** How the editor's players decode: EXO plays through ExoPlayer (app.player2.PlayerFactory). */
enum class PlaybackMode {
    EXO,
}
