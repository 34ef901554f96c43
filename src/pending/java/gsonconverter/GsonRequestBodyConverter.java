/*
 * Turns a value into a JSON request body: the adapter writes it through a UTF-8 writer into an
 * in-memory buffer, and that buffer's bytes become the body under the application/json UTF-8 media
 * type.
 */
package gsonconverter;

import dx.x_2;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import app.json.adapters.Converter;

import w80.e_2;
import w80.e_2$c;

public final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody>
{
  public final static MediaType JSON_MEDIA_TYPE =
    MediaType.Companion.a("application/json; charset=UTF-8");
  public final static Charset UTF_8 = Charset.forName("UTF-8");

  public final dx.i_2 gson;
  public final x_2<T> adapter;

  public GsonRequestBodyConverter(dx.i_2 gson, x_2<T> adapter)
  {
    this.gson = gson;
    this.adapter = adapter;
  }

  @Override
  public final RequestBody convert(T value) throws IOException
  {
    e_2 buffer = new e_2();
    OutputStreamWriter writer = new OutputStreamWriter(new e_2$c(buffer), UTF_8);
    lx.b_2 jsonWriter = gson.g(writer);
    this.adapter.write(jsonWriter, value);
    // The JSON writer is closed before the buffer's bytes are taken, so the body is built only
    // after all writing has ended.
    jsonWriter.close();
    return RequestBody.create(JSON_MEDIA_TYPE, buffer.W());
  }
}
