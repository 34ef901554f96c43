/*
 * Reads a response body as JSON into a value of the adapter's type, reusing the body's cached
 * character reader or creating one. Once reading starts, it closes the body whether reading
 * succeeds or fails.
 */
package gsonconverter;

import com.google.gson.JsonIOException;

import dx.x_2;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import app.json.adapters.Converter;

public final class GsonResponseBodyConverter<T>
implements Converter<ResponseBody, T>
{
  public final dx.i_2 gson;
  public final x_2<T> adapter;

  public GsonResponseBodyConverter(dx.i_2 gson, x_2<T> adapter)
  {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override
  public final T convert (ResponseBody body)
          throws IOException
  {
    ResponseBody.BomAwareReader bomAwareReader = body.d;
    // The reader is built once per body and stored in body.d; its charset comes from the content
    // type, falling back to g40.a_2.b when there is no type or the type names no charset.
    if (bomAwareReader == null) {
      MediaType type = body.k();
      Charset charsetHolder;
      if (type == null) {
        charsetHolder = null;
      } else {
        charsetHolder = type.a(g40.a_2.b);
      }

      if (charsetHolder == null) {
        charsetHolder = g40.a_2.b;
      }

      bomAwareReader = new ResponseBody.BomAwareReader(body.m(), charsetHolder);
      body.d = bomAwareReader;
    }

    lx.a_2 jsonReader = new lx.a_2(bomAwareReader);
    jsonReader.e = gson.k;
    Object x = null;

    try {
      x = adapter.read(jsonReader);
      // token 10 marks the end of the document
      if (jsonReader.M0() != 10) {
        throw new JsonIOException("JSON document was not fully consumed.");
      }
    } finally {
      body.close();
    }
    return (T)x;
  }
}
