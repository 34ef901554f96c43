package com.fenriro.sdk.veui.data.session

/**
 * A saved effect's place on the timeline, in milliseconds, shared by the timed, object and music
 * effects of a session.
 */
interface SerializableEffect {
    val startOnTimelineMs: Long
    val effectDurationMs: Long
}
