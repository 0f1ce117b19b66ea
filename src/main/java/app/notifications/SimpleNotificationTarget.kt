/*
 * Glide target that shows a notification with the given title and intent once an image request
 * ends. On success, the bitmap is set as a big-picture style on the manager's shared
 * continue-watching builder, if one exists, before showNotification is called. If that builder is
 * null, the image is dropped but the notification still appears. On failure, showNotification is
 * called directly, so a notification is shown either way.
 */
package app.notifications

import android.app.PendingIntent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.braveno.common.notifications.NotificationsManager
import com.bumptech.glide.request.target.SimpleTarget as f_2
import androidx.core.app.NotificationCompat.BigPictureStyle as k_2
import com.bumptech.glide.request.transition.Transition as b_2

internal class SimpleNotificationTarget(private val title: String,
                                        private val pendingIntent: PendingIntent, width: Int,
                                        height: Int) : f_2<Bitmap>(
        width,
        height) {
  override fun onLoadFailed(errorDrawable: Drawable?) {
    NotificationsManager.instance.showNotification(title, pendingIntent)
  }

  override fun onResourceReady(resource: Bitmap, transition: b_2<in Bitmap>?) {
    val notificationsManager = NotificationsManager.instance
    val notificationBuilder = notificationsManager.continueWatchingBuilder
    notificationBuilder?.let {
      // Show the loaded bitmap as a big picture style
      val style = k_2()
      style.bigPicture(resource)
      it.setStyle(style)
    }
    notificationsManager.showNotification(title, pendingIntent)
  }
}
