/*
 * Reporter whose report call ignores every event it receives.
 */
package app.analytics2

class NoOpReporter : InternalSdkAnalytics.Reporter {
    override fun report(event: AnalyticsEvent) {
        // do nothing...
    }
}
