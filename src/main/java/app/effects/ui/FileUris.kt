package app.effects.ui

import android.net.Uri
import java.io.File

/**
 * A null file maps to Uri.EMPTY, never to null.
 */
internal fun File?.toUri(): Uri = this?.let { Uri.fromFile(it) } ?: Uri.EMPTY
