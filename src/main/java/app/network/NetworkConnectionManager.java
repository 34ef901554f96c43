/*
 * Publishes a ConnectionState, derived from the activeNetworks set, through a MutableStateFlow
 * returned by getPlayerJob. stop() registers an InternetConnectionCallback with the system
 * ConnectivityManager for internet-capable networks, and start() unregisters it and drops the
 * reference. refreshConnectionState turns the set's size into CONNECTED or DISCONNECTED. The
 * nested HttpClientHolder builds one shared OkHttpClient with short timeouts.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.util.Log;

import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import app.core.ext.Logger;
import app.effects.ui.ConnectionState;
import app.effects.ui.PlaybackController;

import logging.LoggerHolder;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import okhttp3.OkHttpClient;

public final class NetworkConnectionManager implements PlaybackController {

    /**
     * Starts as UNDEFINED until refreshConnectionState first sets it.
     */
    public final MutableStateFlow connectionState;
    public final HashSet activeNetworks;
    public final ConnectivityManager connectivityManager;

    public InternetConnectionCallback networkCallback;

    public NetworkConnectionManager(Context context) {
        this.connectionState = StateFlowKt.MutableStateFlow(ConnectionState.UNDEFINED);
        Object systemService = context.getSystemService("connectivity");
        // Null when the service is missing or of another type; start() and stop() then skip the
        // system calls.
        this.connectivityManager = systemService instanceof ConnectivityManager ? (ConnectivityManager) systemService : null;
        this.activeNetworks = new HashSet();
    }

    public static final void refreshConnectionState(NetworkConnectionManager networkConnectionManager) {
        HashSet hashSet = networkConnectionManager.activeNetworks;

        String message = "checkValidNetworks(); connections = " + hashSet.size();
        Log.d("ConnectionManager", message);
        Logger logger = LoggerHolder.logger;
        if (logger != null) {
            logger.log("ConnectionManager", message);
        }
        // Only the count matters: zero networks gives DISCONNECTED, while one or more, for example
        // 2, gives CONNECTED, replacing any earlier value including UNDEFINED.
        ConnectionState connectionState = hashSet.size() > 0 ? ConnectionState.CONNECTED : ConnectionState.DISCONNECTED;
        networkConnectionManager.connectionState.setValue(connectionState);
    }

    @Override
    public final void start() {
        Log.d("ConnectionManager", "stopListenConnectionChanges()");
        Logger logger = LoggerHolder.logger;
        if (logger != null) {
            logger.log("ConnectionManager", "stopListenConnectionChanges()");
        }

        // Unregisters only when a callback exists and the manager is present; the field is cleared
        // either way, so a repeated call leaves the system service alone.
        InternetConnectionCallback theNetworkCallback = this.networkCallback;
        if (theNetworkCallback != null) {
            ConnectivityManager manager = this.connectivityManager;
            if (manager != null) {
                manager.unregisterNetworkCallback(theNetworkCallback);
            }
        }
        this.networkCallback = null;
    }

    @Override
    public final void stop() {
        Log.d("ConnectionManager", "startListenConnectionChanges()");
        Logger logger = LoggerHolder.logger;
        if (logger != null) {
            logger.log("ConnectionManager", "startListenConnectionChanges()");
        }
        // A new callback object is built on each call and registered for networks with
        // NET_CAPABILITY_INTERNET.
        this.networkCallback = new InternetConnectionCallback(this);
        NetworkRequest networkRequest = new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
        InternetConnectionCallback theNetworkCallback = this.networkCallback;
        if (theNetworkCallback != null) {
            ConnectivityManager manager = this.connectivityManager;
            if (manager != null) {
                manager.registerNetworkCallback(networkRequest, theNetworkCallback);
            }
        }
    }

    /**
     * Returns the live flow itself, so collectors see each later setValue.
     */
    @Override
    public final MutableStateFlow getPlayerJob() {
        return this.connectionState;
    }

    /**
     * Shared HTTP client with 1500 ms timeouts.
     */
    public static final class HttpClientHolder {
        public static final OkHttpClient client;

        static {
            // Built once when the holder class is first initialised, then shared.
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            TimeUnit unit = TimeUnit.MILLISECONDS;
            builder.connectTimeout(1500L, unit);
            builder.writeTimeout(1500L, unit);
            builder.readTimeout(1500L, unit);
            // callTimeout caps the whole call, so a request cannot run past 1500 ms in total even
            // if each phase stays within its own limit.
            builder.callTimeout(1500L, unit);
            client = builder.build();
        }
    }
}
