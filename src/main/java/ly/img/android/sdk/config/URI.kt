/*
 * Wraps a Uri, which stays empty until parseRaw stores the ConfigLoader result.
 */
package ly.img.android.sdk.config

import android.net.Uri

public class URI {

    public var uri: Uri = Uri.EMPTY
    fun parseRaw(value: String) {
        uri = ConfigLoader.parseUri(value)
    }
}
