/*
 * Glide target that, once a bitmap loads, builds and posts a continue-watching notification with
 * custom views. It writes into shared state on NotificationsManager. Two RemoteViews are recreated
 * on every load, but the builder is created only while mainBuilder is null and is then reused, so
 * later loads replace its views but keep the title, icon and intent set the first time. Both views
 * are bound through bindContinueWatchingViews, and then the builder gets its content views,
 * visibility and, on Android O and later, a channel. After that the notification is posted under a
 * fixed id. A cleared load does nothing.
 */
package app.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.graphics.drawable.Drawable
import android.graphics.Bitmap
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.widget.RemoteViews
import com.braveno.Blim
import com.braveno.R
import com.braveno.common.notifications.NotificationsManager
import com.bumptech.glide.request.target.CustomTarget
import androidx.core.app.NotificationCompat
import com.bumptech.glide.request.transition.Transition

internal class BlimNotificationTarget(val pendingIntent: PendingIntent,
                                      val title: String, val subtitle: String,
                                      val episodeInfo: String, width: Int,
                                      height: Int) : CustomTarget<Bitmap>(
        width, height) {

  override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
    val notificationsManager = NotificationsManager
    val blim = Blim.instance
    with(notificationsManager) {
      val packageName = blim.applicationContext.packageName
      // expandedViews gets the collapsed layout and compactViews the expanded one, so the
      // collapsed layout becomes the normal content view and the expanded layout the big one.
      expandedViews = RemoteViews(packageName, R.layout.notification_collapsed)
      compactViews = RemoteViews(packageName, R.layout.notification_expanded)
      // Only the first target to load sets this builder's content intent, so a later target's
      // pendingIntent is not applied here.
      if (mainBuilder == null) {
        mainBuilder = NotificationCompat.Builder(blim, "BLIM_NOTIFICATIONS_CHANNEL").apply {
          setContentTitle(blim.getString(R.string.cast_player_notification_title))
          setSmallIcon(R.drawable.promo_logo)
          setContentIntent(pendingIntent)
          setPriority(NotificationCompat.PRIORITY_MAX)
          setWhen(0)
          setAutoCancel(true)
          setStyle(NotificationCompat.DecoratedCustomViewStyle())
        }
      }
      // also returns the receiver, so the assignment leaves the reference unchanged and only runs
      // the binding of image, texts and intent into the views.
      compactViews = compactViews.also {
        bindContinueWatchingViews(this, it, resource, title, subtitle, episodeInfo, pendingIntent)
      }
      expandedViews = expandedViews.also {
        bindContinueWatchingViews(this, it, resource, title, subtitle, episodeInfo, pendingIntent)
      }
      mainBuilder?.setCustomContentView(expandedViews)
      // If both subtitle and episodeInfo are empty, no big view is set; otherwise the
      // expanded-layout views are used.
      when (subtitle.isEmpty() && episodeInfo.isEmpty()) {
        true -> mainBuilder?.setCustomBigContentView(null)
        false -> mainBuilder?.setCustomBigContentView(compactViews)
      }
      // Below xhigh density (320 dpi) the two season lines are hidden. At or above it they are
      // shown and the big view is cleared, overriding the choice just made. For example, a 240 dpi
      // screen hides them and keeps any big view set above.
      when (blim.resources.displayMetrics.densityDpi < DisplayMetrics.DENSITY_XHIGH) {
        true -> {
          expandedViews?.setViewVisibility(R.id.notification_asset_season_subtitle, View.INVISIBLE)
          expandedViews?.setViewVisibility(R.id.notification_asset_season_episode, View.INVISIBLE)
        }
        false -> {
          expandedViews?.setViewVisibility(R.id.notification_asset_season_subtitle, View.VISIBLE)
          expandedViews?.setViewVisibility(R.id.notification_asset_season_episode, View.VISIBLE)
          mainBuilder?.setCustomBigContentView(null)
        }
      }
      mainBuilder?.let {
        it.setStyle(NotificationCompat.DecoratedCustomViewStyle())
      }
      mainBuilder?.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
      mainBuilder?.let {
        // Notification channels exist only from Android O, and recreating one with an existing id
        // does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          val channel =
              NotificationChannel("BLIM_NOTIFICATIONS_CHANNEL", "BLIM_NOTIFICATIONS_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH)
          it.setChannelId("BLIM_NOTIFICATIONS_CHANNEL")
          getNotificationManager()?.createNotificationChannel(channel)
        }
        val notification = it.build()
        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
        // Posting under a fixed id replaces any notification already shown under that id instead
        // of adding another.
        getNotificationManager()?.notify(10101, notification)
      }
    }

  }

  override fun onLoadCleared(placeholder: Drawable?) {
  }
}
