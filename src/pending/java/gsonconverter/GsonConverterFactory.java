/*
 * Plugs a JSON library instance into the converter factory: for each requested type it passes the
 * type, wrapped in kx.a_2, to gson.e, and wraps the resulting adapter together with gson in a
 * request or response converter.
 */
package gsonconverter;

import dx.x_2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import app.json.adapters.Converter;
import app.json.adapters.Retrofit;

public final class GsonConverterFactory
  extends Converter.Factory
{
  public final dx.i_2 gson;

  public GsonConverterFactory(dx.i_2 gson) {
    this.gson = gson;
  }

  @Override
  public final Converter<?, RequestBody> requestBodyConverter(Type type,
                                                                        Annotation[] parameterAnnotations,
                                                                        Annotation[] methodAnnotations,
                                                                        Retrofit retrofit) {
    // The annotation and retrofit arguments play no part; only the type selects the adapter, which
    // is fetched anew on each call.
    x_2 adapter = gson.e(new kx.a_2<>(type));
    return new GsonRequestBodyConverter<Object>(gson, adapter);
  }

  @Override
  public final Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                                          Annotation[] annotations,
                                                                          Retrofit retrofit) {
    x_2 adapter = gson.e(new kx.a_2<>(type));
    return new GsonResponseBodyConverter<Object>(gson, adapter);
  }
}
