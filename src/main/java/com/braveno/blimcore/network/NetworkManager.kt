/*
 * Reports whether the device has a usable network and what kind it is, using ConnectivityManager.
 * Each public method fetches the manager from the Context and picks a path by SDK level. From
 * Android N it reads the NetworkCapabilities of the active network; below that it uses the
 * deprecated NetworkInfo. The type methods map results onto the Connection enum and return UNKNOWN
 * when no active network data is found. isConnected and isDisconnected are thin wrappers over the
 * availability check.
 */
package com.braveno.blimcore.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import androidx.annotation.RequiresApi

object NetworkManager {

    /**
     * toString returns the label passed in, so WIFI prints "WiFi", not the enum name.
     */
    enum class Connection(private val stringValue: String) {
        WIFI("WiFi"),
        CELL("Cellular"),
        NONE("NoConnection"),
        UNKNOWN("Unknown");

        override fun toString(): String {
            return stringValue
        }
    }

    @Suppress("DEPRECATION")
    private fun isNetworkAvailableLegacy(manager: ConnectivityManager?): Boolean {
        val activeNetwork = manager?.activeNetworkInfo
        // Only mobile, Wi-Fi and Ethernet types count as available; any other type, or no active
        // network, gives false, and the connected state is not checked here.
        return activeNetwork != null && (
                activeNetwork.type == ConnectivityManager.TYPE_MOBILE ||
                        activeNetwork.type == ConnectivityManager.TYPE_WIFI ||
                        activeNetwork.type == ConnectivityManager.TYPE_ETHERNET)
    }

    @Suppress("DEPRECATION")
    private fun getNetworkTypeLegacy(manager: ConnectivityManager?): Connection {
        val networkInfo = manager?.activeNetworkInfo
        // A null manager or no active network gives UNKNOWN, while a present but unconnected
        // network gives NONE.
        return if (networkInfo == null) {
            Connection.UNKNOWN
        } else {
            if (!networkInfo.isConnected) {
                Connection.NONE
            } else {
                if (networkInfo.type == ConnectivityManager.TYPE_WIFI) {
                    Connection.WIFI
                } else {
                    Connection.CELL
                }
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.N)
    private fun isNetworkAvailable(manager: ConnectivityManager?): Boolean {
        // A null manager short-circuits the whole chain to null, which the elvis turns into false.
        val activeNetwork = manager?.getNetworkCapabilities(manager.activeNetwork)

        return activeNetwork?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false
    }

    private fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            isNetworkAvailable(connectivityManager)
        } else {
            isNetworkAvailableLegacy(connectivityManager)
        }
    }

    @RequiresApi(Build.VERSION_CODES.N)
    private fun getNetworkType(manager: ConnectivityManager?): Connection {
        val networkInterface = manager?.getNetworkCapabilities(manager.activeNetwork)

        return if (networkInterface == null) {
            Connection.UNKNOWN
        } else {
            // The INTERNET capability decides NONE; it means the network is meant to reach the
            // internet, not that access was validated.
            if (!networkInterface.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                Connection.NONE
            } else {
                if (networkInterface.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    Connection.WIFI
                } else {
                    Connection.CELL
                }
            }
        }
    }

    fun getNetworkType(context: Context): Connection {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            getNetworkType(connectivityManager)
        } else {
            getNetworkTypeLegacy(connectivityManager)
        }
    }

    fun isConnected(context: Context): Boolean {
        return isNetworkAvailable(context)
    }

    fun isDisconnected(context: Context): Boolean {
        return !isConnected(context)
    }
}
