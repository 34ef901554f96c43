/*
 * Builds a new map from the given headers, trimming each key and lowercasing it with Locale.US;
 * lookups must normalize keys the same way, and colliding keys keep the last value.
 */
package app.headers;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class CaseInsensitiveHeadersB {

    public final HashMap headers;

    public CaseInsensitiveHeadersB(Map<String, String> normalHeaders) {
        HashMap hashMap = new HashMap();
        for (Map.Entry entry : normalHeaders.entrySet()) {
            hashMap.put(((String) entry.getKey()).trim().toLowerCase(Locale.US), (String) entry.getValue());
        }
        this.headers = hashMap;
    }
}
