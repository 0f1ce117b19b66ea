/*
 * Decides whether streaming or downloading is held back on the current connection, using Wi-Fi
 * status and a per-feature preference. When it holds something back, it posts a message dialog
 * whose button calls the registered retry callback. Callers check the Boolean result and stop when
 * it is true, while the dialog appears about 100 ms later on the main thread. A separate check
 * reports whether the active network is metered, for choosing video quality.
 */
package com.braveno.mobile.fragments

import android.content.Context
import android.os.Handler
import android.os.Looper

import androidx.fragment.app.FragmentActivity

import com.braveno.Blim
import com.braveno.R
import com.braveno.blimcore.network.NetworkManager

import overlay.ConfirmCallback

class NetworkRestrictionHelper {

    /**
     * Called when the dialog's button is confirmed; if it is null at that moment, confirming does
     * nothing further.
     */
    var retryCallback: RetryCallback? = null

    fun isOnWifi(context: Context): Boolean {
        return NetworkManager.getNetworkType(context) == NetworkManager.Connection.WIFI
    }

    /**
     * High-quality video is allowed unless the active connection is metered (e.g. cellular).
     */
    fun allowsHighQuality(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? android.net.ConnectivityManager
        // A missing connectivity service counts as unmetered, so high quality is allowed.
        return manager == null || !manager.isActiveNetworkMetered
    }

    fun shouldBlockStreaming(fragmentActivity: FragmentActivity?): Boolean {
        if(fragmentActivity == null) {
            return false
        }
        val onWifi = isOnWifi(fragmentActivity.applicationContext)
        val sharedPrefs = fragmentActivity.applicationContext.getSharedPreferences("allow_mobile_streaming", Context.MODE_PRIVATE)
        val allowMobileStreaming = sharedPrefs.getBoolean("allow_mobile_streaming", false)
        // Returns false, meaning no block, when the preference is false, or when it is true and
        // the device is on Wi-Fi. Only a true preference off Wi-Fi reaches the dialog, so true on
        // cellular returns true.
        if(onWifi && allowMobileStreaming || !allowMobileStreaming) {
            return false
        }
        // Posted to the main looper with a 100 ms delay, so the dialog is built on the main thread
        // whatever thread calls this, after the method has already returned true.
        Handler(Looper.getMainLooper()).postDelayed ( {
            val messageDialog = MessageDialog(fragmentActivity)
            messageDialog.showMetadata(mapOf<String, String>("type" to "text",
                "header" to fragmentActivity.getString(R.string.title_network_restriction),
                "message" to fragmentActivity.getString(R.string.msg_network_restriction)))
            messageDialog.showOption(fragmentActivity.getString(R.string.button_network_restriction), object: ConfirmCallback {
                override fun onConfirm(value: Any?) {
                    retryCallback?.retry()
                }
            })
            messageDialog.showChoice("", null)
            messageDialog.show()
        }, 100)

        return true
    }

    fun shouldBlockDownload(fragmentActivity: FragmentActivity?): Boolean {
        if(fragmentActivity == null) {
            return false
        }
        val onWifi = isOnWifi(fragmentActivity.applicationContext)
        val sharedPrefs = fragmentActivity.applicationContext.getSharedPreferences("allow_mobile_download", Context.MODE_PRIVATE)
        val allowMobileDownload = sharedPrefs.getBoolean("allow_mobile_download", false)
        if(onWifi && allowMobileDownload || !allowMobileDownload) {
            return false
        }
        // With no connection at all, no dialog is shown and the download is not blocked here.
        if(NetworkManager.isConnected(Blim.instance.applicationContext)) {
            Handler(Looper.getMainLooper()).postDelayed({
                val messageDialog = MessageDialog(fragmentActivity)
                messageDialog.showMetadata(mapOf<String, String>("type" to "text",
                    "header" to fragmentActivity.getString(R.string.msg_network_restriction_download),
                    "message" to ""))
                messageDialog.showOption(
                    fragmentActivity.getString(R.string.msg_password_recovery_confirmation_done_v2),
                    object : ConfirmCallback {
                        override fun onConfirm(value: Any?) {
                            retryCallback?.retry()
                        }
                    })
                messageDialog.showChoice("", null)
                messageDialog.show()
            }, 100)
            return true
        }
        return false
    }

    interface RetryCallback {
        fun retry()
    }
}
