package app.network

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.util.Log
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.LoggerHolder
import okhttp3.Request

/**
 * Callback for checking whether an internet connection is available.
 *
 * This class responds to network events such as availability and loss of a network.
 * A network with internet capability is only counted once a request to 8.8.8.8 succeeds; the
 * system property "app.internetProbeUrl" points the probe elsewhere.
 */
internal class InternetConnectionCallback(private val manager: NetworkConnectionManager) :
    ConnectivityManager.NetworkCallback() {
    // The probe last started for each network; onLost, or a newer probe, takes its place away.
    private val probing = HashMap<Network, Any>()

    override fun onAvailable(network: Network) {
        val networkCapabilities = manager.connectivityManager?.getNetworkCapabilities(network)
        val hasInternet = networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // hasInternet is null when the manager or the capabilities are missing, and that counts
        // the same as no internet capability.
        if (hasInternet == true) {
            // execute() blocks, so the probe runs on the IO dispatcher rather than inside the
            // network callback.
            val probe = Any()
            synchronized(probing) { probing[network] = probe }
            CoroutineScope(Dispatchers.IO).launch {
                val hasActiveInternet = try {
                    val request = Request.Builder().url(System.getProperty("app.internetProbeUrl", "https://8.8.8.8")).build()
                    // use closes the response on both paths, and a non-2xx status becomes an
                    // IOException so it takes the same branch as a network error.
                    NetworkConnectionManager.HttpClientHolder.client.newCall(request).execute()
                        .use { response ->
                            if (!response.isSuccessful) throw IOException("Unexpected code $response")
                        }
                    true
                } catch (ioEx: IOException) {
                    Log.w("ConnectionManager", "No internet connection", ioEx)
                    LoggerHolder.logger?.log("ConnectionManager", "No internet connection")
                    false
                }

                // A network is recorded only after the probe succeeds. A failed probe leaves
                // activeNetworks unchanged and triggers no refresh.
                val added = synchronized(probing) {
                    val pending = probing.remove(network, probe)
                    if (hasActiveInternet && pending) manager.activeNetworks.add(network)
                    hasActiveInternet && pending
                }
                if (added) {
                    NetworkConnectionManager.refreshConnectionState(manager)
                }
            }
        }
    }

    override fun onLost(network: Network) {
        // This runs even for a network that was never added, for example one whose probe failed.
        synchronized(probing) {
            probing.remove(network)
            manager.activeNetworks.remove(network)
        }
        NetworkConnectionManager.refreshConnectionState(manager)
    }
}
