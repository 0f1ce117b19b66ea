package app.notifications

import android.app.PendingIntent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.braveno.common.notifications.NotificationsManager
import v3.f_2
import w.k_2
import w3.b_2

internal class SimpleNotificationTarget(private val title: String,
                                        private val pendingIntent: PendingIntent, width: Int,
                                        height: Int) : f_2<Bitmap>(
        width,
        height) {
  /**
   * Even without a bitmap, the notification still appears, just with no picture.
   */
  override fun b(errorDrawable: Drawable?) {
    NotificationsManager.instance.showNotification(title, pendingIntent)
  }

  override fun h(resource: Bitmap, transition: b_2<in Bitmap>?) {
    val notificationsManager = NotificationsManager.instance
    val notificationBuilder = notificationsManager.continueWatchingNotificationBuilder
    // With no builder available, the picture is skipped but the notification still shows.
    notificationBuilder?.let {
      // Show the loaded bitmap as a big picture style
      val style = k_2()
      style.e = resource
      if (it.k !== style) {
        it.k = style
        style.i(it)
      }
    }
    // Runs whether or not a builder exists, so the title always reaches the user.
    notificationsManager.showNotification(title, pendingIntent)
  }
}
