/*
 * Copies headers into a map keyed by trimmed, Locale.US-lowercased names, so case and surrounding
 * spaces no longer matter; duplicates after normalization keep the last-iterated value.
 */
package app.headers;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class CaseInsensitiveHeadersC {

    public final HashMap headers;

    public CaseInsensitiveHeadersC(Map<String, String> normalHeaders) {
        HashMap hashMap = new HashMap();
        for (Map.Entry entry : normalHeaders.entrySet()) {
            hashMap.put(((String) entry.getKey()).trim().toLowerCase(Locale.US), (String) entry.getValue());
        }
        this.headers = hashMap;
    }
}
