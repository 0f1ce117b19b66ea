/*
 * Receives each loaded recommendation image from Glide and turns it into a home-screen
 * notification for one asset. UpdateRecommendationsService creates one target per asset, all
 * sharing one notifier, and supplies both the pending intent and the notification manager field.
 * IO and runtime errors are logged rather than rethrown.
 */
package com.braveno.tv.recommendations

import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.util.Log

import com.braveno.Blim
import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.blimcore.data.models.page.Widget
import com.braveno.tv.recommendations.UpdateRecommendationsService.Companion.TAG

import java.io.IOException

import com.bumptech.glide.request.target.SimpleTarget as f_2

import com.bumptech.glide.request.transition.Transition as b_2

import notifications.RecommendationNotifier

class RecommendationTarget(val service: UpdateRecommendationsService, val asset: Asset, val builder: RecommendationNotifier, val widget: Widget, width: Int, height: Int) : f_2<Bitmap>(width, height) {
    override fun onResourceReady(resource: Bitmap, transition: b_2<in Bitmap>?) {
        // The asset id doubles as the notification id, so posting the same asset again replaces
        // its earlier card.
        asset?.id?.let { assetId ->
            try {
                val intent = service.buildPendingIntent(asset)
                if (intent != null) {
                    // Every target from one update shares this notifier, so all four fields are
                    // set again just before each build.
                    builder.contentTitle = asset.titleEditorial ?: ""
                    builder.contentText = widget.title ?: ""
                    builder.largeIcon = resource
                    builder.contentIntent = intent

                    val notification = builder.buildNotification()
                    if (service.notificationManager == null) {
                        service.notificationManager = Blim.getInstance()
                            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    }
                    service.notificationManager?.notify(assetId, notification)
                }
            } catch (e: IOException) {
                Log.e(TAG, "Unable to update recommendation", e)
            } catch (e: RuntimeException) {
                // Also covers the IllegalArgumentException that buildPendingIntent throws for a
                // bad parent activity.
                Log.e(TAG, "Unable to update recommendation", e)
            }
        }
    }
}
