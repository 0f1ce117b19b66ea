/*
 * Keeps the app in the foreground behind an empty notification, posted through a silent channel on
 * API 26 and later, and asks the system to recreate the service if it is killed.
 */
package com.braveno.tv.channels

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder

class ForegroundService : Service() {
    override fun onBind(intent: Intent): IBinder {
        return Binder()
    }

    override fun onCreate() {
        super.onCreate()
        // The id is the clock's last four digits, 0 to 9999; e.g. 123456789 ms gives 6789.
        val id = (System.currentTimeMillis() % 10000).toInt()

        if (Build.VERSION.SDK_INT < 26) {
            startForeground(id, Notification.Builder(this).build())
        } else {
            // The channel must exist before the notification naming it is posted; IMPORTANCE_NONE
            // keeps it from being shown.
            val channel = NotificationChannel("blim_Channel_id", "Blim Channel", NotificationManager.IMPORTANCE_NONE)
            val channelNotification = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            channelNotification.createNotificationChannel(channel)
            startForeground(id, Notification.Builder(this, "blim_Channel_id").build())

        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return START_STICKY
    }
}
