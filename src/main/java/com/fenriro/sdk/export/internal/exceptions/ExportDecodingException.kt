/*
 * Wraps a decoding failure and exposes it through the overridden, non-null cause.
 */
package com.fenriro.sdk.export.internal.exceptions

internal class ExportDecodingException(override val cause: Exception) : Exception(cause)
