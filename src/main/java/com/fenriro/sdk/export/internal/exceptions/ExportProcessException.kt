package com.fenriro.sdk.export.internal.exceptions

/**
 * Exception is used to mark exceptional status of some steps in processing cycle
 */
internal class ExportProcessException(msg: String = "") : Exception(msg)
