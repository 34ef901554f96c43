/*
 * Copies each header into a new map under its trimmed, Locale.US-lowercased key, independent of
 * device locale; when normalized keys collide, the last-iterated entry's value wins.
 */
package app.headers;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class CaseInsensitiveHeadersI {

    public final HashMap headers;

    public CaseInsensitiveHeadersI(Map<String, String> normalHeaders) {
        HashMap hashMap = new HashMap();
        for (Map.Entry entry : normalHeaders.entrySet()) {
            hashMap.put(((String) entry.getKey()).trim().toLowerCase(Locale.US), (String) entry.getValue());
        }
        this.headers = hashMap;
    }
}
