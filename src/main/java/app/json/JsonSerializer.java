/*
 * Converts a value of type T to a JSON string and may throw JSONException.
 */
package app.json;

import org.json.JSONException;

public interface JsonSerializer<T> {
    String toJson(T value) throws JSONException;
}
