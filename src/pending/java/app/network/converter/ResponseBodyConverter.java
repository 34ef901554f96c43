package app.network.converter;

import app.json.adapters.i_2;

import com.squareup.moshi.JsonDataException;

import java.io.IOException;

import okhttp3.ResponseBody;

import qz.o_2;
import qz.s_2;

import w80.g_2;
import w80.h_2;

public final class ResponseBodyConverter<T> implements i_2 {
    public static final h_2 UTF8_BOM;
    public final o_2<T> adapter;

    static {
        UTF8_BOM = h_2.a_2.b("EFBBBF");
    }

    public ResponseBodyConverter(o_2<T> jsonAdapter) {
        this.adapter = jsonAdapter;
    }

    @Override
    public final Object a(Object obj) throws IOException {
        ResponseBody responseBody = (ResponseBody) obj;
        g_2 source = responseBody.m();
        try {
            // A leading UTF8_BOM is skipped so the reader starts at the first byte after it.
            if (source.d0(0L, UTF8_BOM)) {
                source.skip((long) UTF8_BOM.d.length);
            }
            s_2 jsonReader = new s_2(source);
            T result = this.adapter.a(jsonReader);
            // The result is returned only when N() then reports 10. Otherwise the document is
            // rejected.
            if (jsonReader.N() == 10) {
                return result;
            }
            throw new JsonDataException("JSON document was not fully consumed.");
        } finally {
            responseBody.close();
        }
    }
}
