/*
 * Fetches recommended assets in the background and posts up to five of them as home-screen
 * recommendation notifications. updateRecommendations runs the fetch on the IO scheduler, takes
 * the first items of each emitted widget on the main thread and starts one Glide image load per
 * asset. Each RecommendationTarget then calls back into buildPendingIntent and reads the
 * notificationManager field it shares with this service. buildPendingIntent stores the asset in
 * preferences and returns an activity stack that opens AssetActivity above its declared parents.
 */
package com.braveno.tv.recommendations

import android.app.IntentService
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log

import com.google.gson.Gson as g

import com.braveno.Blim
import com.braveno.R
import com.braveno.blimcore.data.managers.DataManager
import com.braveno.blimcore.data.managers.TrackingManager
import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.blimcore.utils.ImageUtils
import com.braveno.common.utils.LocalPrefManager
import com.braveno.tv.activities.AssetActivity
import com.bumptech.glide.Glide

import rx.Observable as c_2

import session.SessionState


import api.actions.RecommendedAssetsAction as RecommendedAssetsSource

import notifications.RecommendationNotifier

import androidx.core.app.NavUtils as h_2

/**
 * UpdateRecommendationsService runs in the background to update the recommendations
 * row with new content.
 */
class UpdateRecommendationsService : IntentService("RecommendationService") {

    /**
     * Cap per widget: with eight items, only the first five become notifications.
     */
    private val maxItems = 5
    /**
     * Shared with RecommendationTarget, which also fills it lazily if it is still null.
     */
    internal var notificationManager: NotificationManager? = null

    public override fun onHandleIntent(intent: Intent?) {
        updateRecommendations()
    }

    fun updateRecommendations() {
        Log.d(TAG, "Updating recommendation cards")
        val context = Blim.getInstance().applicationContext

        // Nothing is fetched when DataManager has no user or when TrackingManager does not report
        // TV.
        if (DataManager.getInstance().user != null && TrackingManager.getInstance().isTV) {
            if (notificationManager == null) {
                notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            }
            // The fetch runs on the IO scheduler, and results arrive on the main thread, where the
            // Glide loads are started.
            c_2.create(RecommendedAssetsSource.INSTANCE)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({widget ->
                try {
                    if (!widget.items.isEmpty()) {
                        val recommendationBuilder = RecommendationNotifier()
                        recommendationBuilder.context = context
                        val iter = widget.items.iterator()
                        var index = 0
                        while (iter.hasNext() && index < maxItems) {
                            val asset = iter.next()
                            index++

                            Log.d(TAG, "Recommendation - ${asset.titleEditorial ?: ""}")
                            // The load finishes asynchronously, and the notification is posted
                            // from the target rather than here.
                            Glide.with(context)
                                .asBitmap()
                                .load(ImageUtils.getPicture(asset, context.getString(R.string.IMAGE_PROFILE_LANDSCAPE_DENSITY_XHDPI), false))
                                .into(RecommendationTarget(this,asset,recommendationBuilder,widget, Int.MIN_VALUE, Int.MIN_VALUE))
                        }
                    }
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                }
            },ErrorConsumer,EmptyAction)
        }
    }

    /**
     * Returns null for a null asset, an asset without an id, or a NullPointerException along the
     * way; a bad parent activity instead escapes as IllegalArgumentException.
     */
    internal fun buildPendingIntent(asset: Asset?) : PendingIntent? {
        if (asset != null) {
            val context = Blim.getInstance().applicationContext
            try {
                Log.d(TAG, "buildPendingIntent asset=${asset.titleEditorial ?: ""}")
                SessionState.counter = 0
                val intent = Intent(context, AssetActivity::class.java)
                // The asset is stored in prefs under "assetKeyId" and its id, a key per card; the extra carries only that
                // key, not the asset.
                LocalPrefManager.saveString("assetKeyId${asset.id}", g().toJson(asset), "blimPrefs")
                intent.putExtra("assetId", "assetKeyId${asset.id}")

                val intents = ArrayList<Intent>()
                Log.d(TAG, "addParentStack asset=${asset.titleEditorial ?: ""}")
                val componentName = ComponentName(context, AssetActivity::class.java)
                // insertAt stays 0, so each parent goes in front of the previous one: with
                // AssetActivity's parent A and A's parent B the list becomes [B, A], and appending
                // the asset intent gives [B, A, asset].
                var insertAt = intents.size
                var parentIntent: Intent? = null
                // Put the parent activity chain in front of the asset intent
                try {
                    parentIntent = h_2.getParentActivityIntent(context, componentName)
                    while (parentIntent != null) {
                        intents.add(insertAt, parentIntent)
                        // The loop ends at the first activity that declares no parent.
                        parentIntent = h_2.getParentActivityIntent(context, parentIntent.component!!)
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    Log.e(
                        "TaskStackBuilder",
                        "Bad ComponentName while traversing activity parent metadata"
                    )
                    // Rethrown rather than swallowed; the NullPointerException handler below does
                    // not catch it.
                    throw IllegalArgumentException(e)

                }

                intents.add(intent)

                when (val id = asset.id) {
                    // Without an id, nothing is returned here and the method falls through to
                    // null.
                    null -> {
                    }
                    else -> {
                        // The action carries the id (42 becomes "42"), so PendingIntents for
                        // different assets do not match despite the shared request code 0.
                        intent.action = Integer.valueOf(id).toLong().toString()
                        if (intents.isEmpty()) {
                            throw IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent")
                        } else {
                            val intentArray = intents.toTypedArray()
                            // Only the first intent is copied and flagged, so the launch clears
                            // any existing task and starts a new one above home while the list's
                            // own intent stays unchanged.
                            intentArray[0] = Intent(intentArray[0])
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_TASK_ON_HOME)
                            return PendingIntent.getActivities(
                                context,
                                0,
                                intentArray,
                                PendingIntent.FLAG_UPDATE_CURRENT,
                                null
                            )
                        }
                    }
                }
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
        }
        return null
    }

    companion object {
        const val TAG = "RecommendationService"
    }

}
