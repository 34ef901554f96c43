/*
 * Serializes one value to JSON through the adapter it is given and wraps the bytes as a request
 * body labelled as UTF-8 JSON.
 */
package app.network.converter;

import java.io.IOException;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonWriter;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

public final class RequestBodyConverter<T> implements Converter<T, RequestBody> {
    public static final MediaType JSON_MEDIA_TYPE;

    static {
        JSON_MEDIA_TYPE = MediaType.get("application/json; charset=UTF-8");
    }

    public final JsonAdapter<T> adapter;

    public RequestBodyConverter(JsonAdapter<T> jsonAdapter) {
        this.adapter = jsonAdapter;
    }

    @Override
    public final RequestBody convert(T obj) throws IOException {
        // The value is fully serialized into memory first.
        Buffer buffer = new Buffer();
        // JsonWriter.of writes UTF-8 into the buffer, and readByteString then drains it, so the
        // body holds exactly the encoded value.
        this.adapter.toJson(JsonWriter.of(buffer), obj);
        return RequestBody.create(JSON_MEDIA_TYPE, buffer.readByteString());
    }
}
