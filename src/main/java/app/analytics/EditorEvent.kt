/*
 * Analytics event raised when the video editor opens, recording its entry screen.
 */
package app.analytics

import app.analytics2.AnalyticsEvent
import app.video.resolution.ScreenType

sealed class EditorEvent : AnalyticsEvent {
    data class VideoEditorOpened(val entryPoint: ScreenType) : EditorEvent()
}
