/*
 * Handles incoming push messages for the app. Messages whose lp_channel JSON names a complete
 * channel go to the Leanplum base service. Other messages that carry lp_version and lp_message are
 * turned into an app notification that opens InitActivity, with the optional deeplink as its data.
 * That notification uses one builder kept in NotificationsManager.continueWatchingBuilder, which
 * is created on first use and reused after that. When there is an image URL, Glide loads the
 * bitmap into a SimpleNotificationTarget. Without one, NotificationsManager shows the text
 * directly. Messages matching neither case are dropped.
 */
package com.braveno.common.utils

import com.google.firebase.messaging.RemoteMessage as m_2
import android.app.Application
import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import com.braveno.Blim
import com.braveno.R
import com.braveno.common.activities.InitActivity
import com.braveno.common.notifications.NotificationsManager
import com.bumptech.glide.Glide as b_2
import com.leanplum.LeanplumPushFirebaseMessagingService
import app.notifications.SimpleNotificationTarget
import org.json.JSONObject
import androidx.core.app.NotificationCompat.BigTextStyle as n
import androidx.core.app.NotificationCompat.Style as o_2

/**
 * Shorthand for the message's data map, which every key lookup below reads.
 */
private fun m_2.D() = data

class CustomLeanPlumPushNotificationsService : LeanplumPushFirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: m_2) {
        // True only when lp_channel parses as JSON with non-empty importance, name and id. A
        // malformed value throws, is caught and counts as false, so the message falls through to
        // the second branch.
        val isLeanplumChannel = try {
            if (remoteMessage.D().containsKey("lp_channel")) {
                val lpChannel = remoteMessage.D()["lp_channel"]
                val lpChannelJson = JSONObject(lpChannel.toString())
                lpChannelJson.has("importance") && lpChannelJson.has("name") && lpChannelJson.has("id") &&
                        lpChannelJson.get("importance").toString().isNotEmpty() &&
                        lpChannelJson.get("name").toString().isNotEmpty() && lpChannelJson.get("id").toString()
                    .isNotEmpty()
            } else false
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
        if (isLeanplumChannel) {
            super.onMessageReceived(remoteMessage)
        } else if (remoteMessage.D().containsKey("lp_version") && remoteMessage.D().containsKey("lp_message")) {
            val notificationsManager = NotificationsManager.instance
            val alertText = remoteMessage.D()["lp_message"].toString()
            // Missing deeplink or image keys become empty strings, which the checks below treat as
            // absent.
            val deeplink = if (remoteMessage.D().containsKey("deeplink")) remoteMessage.D()["deeplink"].toString() else ""
            val imageUrl = if (remoteMessage.D().containsKey("lp_imageUrl")) remoteMessage.D()["lp_imageUrl"].toString() else ""
            val intent = Intent(Blim.instance, InitActivity::class.java)
            if (deeplink.isNotEmpty()) {
                intent.data = Uri.parse(deeplink)
            }
            intent.action = Intent.ACTION_VIEW
            // These flags start InitActivity as the root of a fresh task, clearing any existing
            // activities.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            // The current time, truncated to Int, is used as the request code. This gives each
            // notification its own PendingIntent instead of sharing one with earlier notifications
            // whose intents are equal.
            val pIntent = PendingIntent.getActivity(Blim.instance, System.currentTimeMillis().toInt(), intent, 0)

            // The builder is created only once, by the first message that reaches here. Later
            // messages reuse it as stored.
            if (NotificationsManager.continueWatchingBuilder == null) {
                val builder = androidx.core.app.NotificationCompat.Builder(Blim.instance, "BLIM_NOTIFICATIONS_CHANNEL")
                builder.setContentText(alertText)
                builder.setSmallIcon(R.drawable.ic_blim_notif_logo)
                builder.setContentIntent(pIntent)
                // maximum priority
                builder.priority = 2
                builder.setWhen(0L)
                builder.setAutoCancel(true)
                val style: o_2 = n()
                builder.setStyle(style)
                NotificationsManager.continueWatchingBuilder = builder
            }

            // The image is fetched asynchronously, and the target receives the text and the intent
            // to show once the bitmap arrives.
            if (imageUrl.isNotEmpty()) {
                val application: Application = Blim.instance
                val requestBuilder = b_2.with(application.applicationContext).asBitmap()
                requestBuilder.load(imageUrl)
                requestBuilder.into(SimpleNotificationTarget(alertText, pIntent, Int.MIN_VALUE, Int.MIN_VALUE))
            } else {
                val builder = NotificationsManager.continueWatchingBuilder
                if (builder != null) {
                    // A fresh BigTextStyle replaces whatever style the shared builder carries from
                    // an earlier message, so long text can expand.
                    val style: o_2 = n()
                    builder.setStyle(style)
                }
                notificationsManager.showNotification(alertText, pIntent)
            }
        }
    }
}
