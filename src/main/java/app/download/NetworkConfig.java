package app.download;

import app.autocut.LoggingInterceptorFactory;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import okhttp3.Interceptor;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Network configuration with timeout settings.
 */
public final class NetworkConfig {
  public final Interceptor interceptor;
  public final boolean enabled = false;
  public final long connectTimeout = 30;
  public final long readTimeout = 30;
  public final long writeTimeout = 30;

  public NetworkConfig(Interceptor interceptor) {
    this.interceptor = interceptor;
  }

  public final Lazy<HttpLoggingInterceptor> lazyHelper = LazyKt.lazy(
    LazyThreadSafetyMode.NONE,
    LoggingInterceptorFactory.INSTANCE);

  /**
   * Field initializers run before the constructor body, so HttpClientInitializer receives this
   * while interceptor is still unassigned; it reads the interceptor only when the service is first
   * built.
   */
  public final Lazy<EffectsApi> httpClient = LazyKt.lazy(
  new HttpClientInitializer(this));

  public final EffectsApi getEffectsApi() {
    return httpClient.getValue();
  }
}
