package intents

import android.content.Intent
import android.net.Uri

/** Intents that ask the gallery for media. */
object MediaIntentFactory {
    /** Picks media of the MIME type from the collection at the URI, one item or several. */
    @JvmStatic
    fun createPickIntent(uri: Uri, mimeType: String, allowMultiple: Boolean): Intent =
        Intent(Intent.ACTION_PICK)
            .setDataAndType(uri, mimeType)
            .putExtra(Intent.EXTRA_MIME_TYPES, arrayOf(mimeType))
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple)
}
