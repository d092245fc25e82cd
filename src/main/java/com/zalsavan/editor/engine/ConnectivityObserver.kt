package com.zalsavan.editor.engine

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/** The device's current network, as the connectivity service reports it. */
@Singleton
class ConnectivityObserver @Inject constructor(@ApplicationContext context: Context) {
    private val connectivityManager = context.getSystemService(ConnectivityManager::class.java)

    private fun activeCapabilities(): NetworkCapabilities? =
        connectivityManager?.activeNetwork?.let { connectivityManager.getNetworkCapabilities(it) }

    fun isConnected(): Boolean = activeCapabilities() != null

    /** Wi-Fi or Ethernet: what a Wi-Fi-only download may use. */
    fun isOnWifi(): Boolean = activeCapabilities()?.let {
        it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    } == true
}
