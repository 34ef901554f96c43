package app.camera.ui

/** What the hands-free sheet shows besides its timers. */
enum class Preconditions {
    ShowTimeline,
    HideTimeline
}
