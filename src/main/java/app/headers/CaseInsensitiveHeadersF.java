/*
 * Normalizes header names by trimming and lowercasing with Locale.US into a new map, leaving
 * values as given; two keys that normalize alike keep whichever came last.
 */
package app.headers;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class CaseInsensitiveHeadersF {

    public final HashMap headers;

    public CaseInsensitiveHeadersF(Map<String, String> normalHeaders) {
        HashMap hashMap = new HashMap();
        for (Map.Entry entry : normalHeaders.entrySet()) {
            hashMap.put(((String) entry.getKey()).trim().toLowerCase(Locale.US), (String) entry.getValue());
        }
        this.headers = hashMap;
    }
}
