/*
 * Copies a header map into one whose keys are trimmed and lowercased with Locale.US, so locale
 * settings cannot change keys; keys that collide after this keep the last value iterated.
 */
package app.headers;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class CaseInsensitiveHeadersA {

    public final HashMap headers;

    public CaseInsensitiveHeadersA(Map<String, String> normalHeaders) {
        HashMap hashMap = new HashMap();
        for (Map.Entry entry : normalHeaders.entrySet()) {
            hashMap.put(((String) entry.getKey()).trim().toLowerCase(Locale.US), (String) entry.getValue());
        }
        this.headers = hashMap;
    }
}
