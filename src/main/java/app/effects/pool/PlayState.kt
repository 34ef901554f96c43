package app.effects.pool

/** Where a player stands: the players report it and the screens show it. */
enum class PlayState {
    IDLE,
    LOADING,
    PLAYING,
    PAUSED,
    STOPPED,
    FINISHED,
}
