package app.network.converter;

import app.json.adapters.i_2;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import qz.o_2;
import qz.t_2;

import w80.e_2;

public final class RequestBodyConverter<T> implements i_2 {
    public static final MediaType JSON_MEDIA_TYPE;

    static {
        // Every request body is sent with this JSON UTF-8 type, whatever T is.
        JSON_MEDIA_TYPE = MediaType.Companion.a("application/json; charset=UTF-8");
    }

    public final o_2<T> adapter;

    public RequestBodyConverter(o_2<T> jsonAdapter) {
        this.adapter = jsonAdapter;
    }

    @Override
    public final Object a(Object obj) throws IOException {
        // The value is fully serialized into memory first, and the cast to T is unchecked.
        e_2 buffer = new e_2();
        this.adapter.c(new t_2(buffer), (T) obj);
        return RequestBody.create(JSON_MEDIA_TYPE, buffer.W());
    }
}
