/*
 * Posts the "continue watching" notification. bindContinueWatchingViews fills a RemoteViews layout
 * with the asset's image, title, season texts and click intent. showNotification takes
 * continueWatchingBuilder, which callers must set first, adds title, intent and high priority, and
 * posts it.
 */
package com.braveno.common.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import com.braveno.Blim
import com.braveno.R
import androidx.core.app.NotificationCompat.Builder as m_2

object NotificationsManager {
	/**
	 * Exposes the object to Java callers as a static field.
	 */
	@JvmField val instance = this
	/**
	 * Resolved once on first use from Blim.instance; a null result is kept for all later calls.
	 */
	private val mNotificationManager by lazy {
		Blim.instance?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
	}
	
	var mainBuilder: m_2? = null
	var compactViews: RemoteViews? = null
	var expandedViews: RemoteViews? = null
	var continueWatchingBuilder: m_2? = null
	
	fun bindContinueWatchingViews(manager: NotificationsManager, views: RemoteViews?, bitmap: Bitmap?, s: String?, s1: String?, s2: String?, intent: PendingIntent?): RemoteViews? {
		views?.setOnClickPendingIntent(R.id.notification_container, intent)
		views?.setImageViewBitmap(R.id.notification_image, bitmap)
		views?.setTextViewText(R.id.notification_cast_device_name, Blim.instance!!.getString(R.string.notification_player_continue_watching))
		views?.setTextViewText(R.id.notification_asset_title, s)
		views?.setTextViewText(R.id.notification_asset_season_subtitle, s1)
		views?.setTextViewText(R.id.notification_asset_season_episode, s2)
		
		// The cast icon and playback controls in this layout are hidden, leaving the image and
		// texts.
		views?.setViewVisibility(R.id.notification_cast_icon, View.INVISIBLE)
		views?.setViewVisibility(R.id.notification_controls, View.INVISIBLE)
		return views
	}
	
	fun showNotification(onGoingReason: String?, intent: PendingIntent?) {
		val builder: m_2? = continueWatchingBuilder
		builder?.setContentTitle(onGoingReason)
		builder?.setContentIntent(intent)
		builder?.priority = Notification.PRIORITY_HIGH
		// Nothing is posted while no builder has been set.
		if (builder != null) {
			val notificationChannelId = "BLIM_NOTIFICATIONS_CHANNEL"
			// Channels exist only from Android O; creating one again with the same id adds no
			// second channel.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				val channel = NotificationChannel(
						notificationChannelId,
						"APP_NOTIFICATIONS_CHANNEL_NAME",
						NotificationManager.IMPORTANCE_HIGH)
				builder.setChannelId(notificationChannelId)
				val manager = getNotificationManager()
				manager?.createNotificationChannel(channel)
			}
			val notification: Notification = builder.build()
			// Tapping the notification also dismisses it.
			notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
			// The fixed id makes each call replace the previous notification instead of adding
			// another.
			getNotificationManager()?.notify(10102, notification)
		}
	}
	
	fun getNotificationManager() : NotificationManager? {
		return mNotificationManager
	}
}
