/*
 * Reads a response body as a single JSON document through the given adapter. It skips a leading
 * UTF-8 byte-order mark and rejects any content after the value, and the body is closed whether
 * parsing succeeds or throws.
 */
package app.network.converter;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;

import java.io.IOException;

import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.ByteString;

import retrofit2.Converter;

public final class ResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    public static final ByteString UTF8_BOM;
    public final JsonAdapter<T> adapter;

    static {
        UTF8_BOM = ByteString.decodeHex("EFBBBF");
    }

    public ResponseBodyConverter(JsonAdapter<T> jsonAdapter) {
        this.adapter = jsonAdapter;
    }

    @Override
    public final T convert(ResponseBody responseBody) throws IOException {
        BufferedSource source = responseBody.source();
        try {
            // rangeEquals only peeks, so a body without the three mark bytes is left untouched,
            // and a body shorter than three bytes just fails to match.
            if (source.rangeEquals(0L, UTF8_BOM)) {
                source.skip((long) UTF8_BOM.size());
            }
            JsonReader jsonReader = JsonReader.of(source);
            T result = this.adapter.fromJson(jsonReader);
            // The result is returned only when the reader then stands at the document's end. Otherwise
            // the document is rejected.
            if (jsonReader.peek() == JsonReader.Token.END_DOCUMENT) {
                return result;
            }
            throw new JsonDataException("JSON document was not fully consumed.");
        } finally {
            // Closing here releases the body on every path, including the JsonDataException above.
            responseBody.close();
        }
    }
}
