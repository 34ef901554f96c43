/*
 * OkHttp interceptor that fails a request with an IOException before sending it when the
 * ConnectivityManager reports no internet transport, and otherwise passes the request down the
 * chain unchanged.
 */
package app.network.interceptors;

import android.net.ConnectivityManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import app.core.ext.ConnectivityExKt;

public final class NetworkCheckInterceptor implements Interceptor {
    public final ConnectivityManager connectivityManager;
    public final IOException offlineError;


    public NetworkCheckInterceptor(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
        this.offlineError = new IOException("Network unavailable");
    }

    @Override
    public final Response intercept(Chain interceptorChain) throws IOException {
        try {
            boolean hasInternetTransport = ConnectivityExKt.hasInternetTransport(this.connectivityManager);
            if (!hasInternetTransport) {
                throw this.offlineError;
            }
            Request request = interceptorChain.request();
            return interceptorChain.proceed(request);
        } catch (IllegalStateException ex) {
            throw this.offlineError;
        }
    }
}
