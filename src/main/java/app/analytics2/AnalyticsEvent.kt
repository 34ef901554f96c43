package app.analytics2

/**
 * An event of the editor's own analytics, handed to InternalSdkAnalytics.report.
 */
interface AnalyticsEvent
