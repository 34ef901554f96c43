package app.download;

import app.network.RequestInterceptor;

import c10.k_2;

import okhttp3.Interceptor;

/**
 * Network configuration with timeout settings.
 */
public final class NetworkConfig {
  public final Interceptor interceptor;
  public final boolean enabled = false;
  public final long connectTimeout = 30;
  public final long readTimeout = 30;
  public final long writeTimeout = 30;

  public NetworkConfig(RequestInterceptor interceptor) {
    this.interceptor = interceptor;
  }

  public final c10.f_2 lazyHelper = b0.k_2.d(
    3,
    LazyHelperInitializer.INSTANCE);

  /**
   * Field initializers run before the constructor body, so HttpClientInitializer receives this
   * while interceptor is still unassigned.
   */
  public final k_2 httpClient = b0.k_2.e(
  new HttpClientInitializer(this));
}
