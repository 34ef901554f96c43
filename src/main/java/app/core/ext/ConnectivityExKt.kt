/*
 * Reports whether the active network uses Wi-Fi, cellular, Ethernet or Bluetooth transport.
 */
@file:JvmName("ConnectivityExKt")

package app.core.ext

import android.net.ConnectivityManager
import android.net.NetworkCapabilities

fun ConnectivityManager.hasInternetTransport(): Boolean {
    // When there is no active network or no capabilities, error() throws IllegalStateException
    // instead of returning false.
    val currentNetwork = activeNetwork ?: error("No active network")
    val currentCapabilities = getNetworkCapabilities(currentNetwork) ?: error("No network capabilities")

    return (currentCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
            currentCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
            currentCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
            currentCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH))
}
