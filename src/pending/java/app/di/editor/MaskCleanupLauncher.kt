/*
 * Passes i40.g1_2.d, the I/O dispatcher from DispatcherHolder and a block to i40.g_2.b, and
 * returns that call's result. The block rebuilds InternalSdkAnalytics.reporters through
 * d10.y_2::G0, then adds a VideoEditorEventReporter built on a PropertiesProvider from the scope.
 */
package app.di.editor

import app.analytics.sender.SdkLicense
import app.analytics2.InternalSdkAnalytics
import app.dispatch.DispatcherHolder
import app.video.reporting.VideoEditorEventReporter

object MaskCleanupLauncher : (v90.b_2, s90.a_2) -> Any {
    override fun invoke(
        scope: v90.b_2,
        it: s90.a_2
    ): Any = i40.g_2.b(
        i40.g1_2.d,
        DispatcherHolder.ioDispatcher,
    ) {
        // Keep only the broadcast reporter, then register the editor event reporter
        InternalSdkAnalytics.reporters = ArrayList<InternalSdkAnalytics.Reporter>().apply {
            // Each entry equal to broadcastReporter is copied, including duplicates; if none
            // matches, the filtered list is empty.
            InternalSdkAnalytics.reporters.forEach { reporter ->
                if (reporter == InternalSdkAnalytics.broadcastReporter) {
                    add(reporter)
                }
            }
        }.let(d10.y_2::G0)

        val UUID = SdkLicense
        val iPropertyProvider = scope.a(
            null,
            InternalSdkAnalytics.PropertiesProvider::class,
            null,
        ) as InternalSdkAnalytics.PropertiesProvider
        val videoFacingConcurrentCameraReporter =
            VideoEditorEventReporter(iPropertyProvider)
        // The reporter is added only after the list has been replaced, so the filtering above does
        // not remove it.
        InternalSdkAnalytics.addReporter(videoFacingConcurrentCameraReporter)
    }
}
