/*
 * Wraps a string-to-string parameter map in a public final field; the NetworkModule argument is
 * accepted but not kept.
 */
package app.header;

import java.util.Map;

public final class ParamMap {
    public final Map<String, String> params;

    public ParamMap(NetworkModule networkModule, Map<String, String> params) {
        this.params = params;
    }
}
