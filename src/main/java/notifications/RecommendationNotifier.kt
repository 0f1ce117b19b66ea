/*
 * Builds an ongoing, local-only recommendation notification from properties that must be set
 * first. The fields are loosely typed and only cast at build time, so a value of the wrong type
 * fails inside buildNotification rather than when it is assigned.
 */
package notifications

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import com.braveno.R
import java.security.interfaces.ECPrivateKey

class RecommendationNotifier {
    var contentText: Any? = null
    var largeIcon: Any? = null
    var context: Any? = null
    var contentTitle: String? = null
    var contentIntent: Any? = null

    constructor() {
    }


    fun buildNotification(): Notification {
        val notificationBuilder = Notification.Builder(context as Context?)
        notificationBuilder.setContentTitle(contentTitle)
        notificationBuilder.setContentText(contentText as String?)
        notificationBuilder.setSmallIcon(R.drawable.promo_logo)
        notificationBuilder.setLargeIcon(largeIcon as Bitmap?)
        notificationBuilder.setLocalOnly(true)
        notificationBuilder.setOngoing(true)
        // This cast is to a non-null Context, so a null context cannot get past this line.
        notificationBuilder.setColor(androidx.core.content.ContextCompat.getColor(context as Context, R.color.colorAccent))
        notificationBuilder.setContentIntent(contentIntent as PendingIntent?)
        notificationBuilder.setCategory(Notification.CATEGORY_RECOMMENDATION)

        return notificationBuilder.build()
    }
}
