/*
 * Adds editor fields to the base export properties. ExportFinished gains a "camera_effects" set
 * from the editor session, VideoEditorOpened yields its lowercase entry point plus SDK info, and
 * other events map to an empty map.
 */
package app.analytics

import app.analytics.sender.CaptionsViewModel
import app.analytics2.AnalyticsEvent
import aspect.AspectsSource
import app.session2.EditorSession

internal class EditorAnalytics(
    private val editorSession: EditorSession,
    aspectSettingsProvider: AspectsSource
) :
    ExportAnalytics(aspectSettingsProvider) {
    override fun toProperties(event: AnalyticsEvent): Map<String, Any?> {
        val properties = super.toProperties(event)
        return when (event) {
            is ExportEvent.ExportFinished -> {
                // Because the base properties sit on the right of the plus, they win if they also
                // hold a "camera_effects" key.
                mapOf(
                    "camera_effects" to editorSession.getItems(true)
                        .toSet()
                ) + properties
            }
            is EditorEvent.VideoEditorOpened -> {
                mapOf("entry_point" to event.entryPoint.name.lowercase())
                    .plus(CaptionsViewModel.buildEditorSdkInfo())
            }
            else -> emptyMap()
        }
    }
}
