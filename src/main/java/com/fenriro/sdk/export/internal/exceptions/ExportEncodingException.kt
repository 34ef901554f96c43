/*
 * An IOException with the fixed message "Encoding error", typed non-null by the override.
 */
package com.fenriro.sdk.export.internal.exceptions

import java.io.IOException

internal class ExportEncodingException : IOException("Encoding error") {
    override val message: String = "Encoding error"
}
