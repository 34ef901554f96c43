package com.fenriro.sdk.export.internal.exceptions

/**
 * Exception is used to mark that export process should be stopped
 */
internal class ExportStoppedException : Exception("Export was stopped") {
    /**
     * Overridden so Kotlin callers see a non-null message.
     */
    override val message: String = "Export was stopped"
}
