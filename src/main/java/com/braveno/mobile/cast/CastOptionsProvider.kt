/*
 * Builds the CastOptions the Cast framework reads: the receiver application id, the media
 * notification settings and the expanded controller activity. The receiver id comes from
 * DataManager's device config when both a user and a config are loaded, and is then saved to the
 * "blimPrefs" preferences; otherwise the last saved value is read back. CastNotificationActions
 * chooses notification buttons by stream type, and ArtworkPicker chooses artwork by image hint;
 * both are plugged into the options built here.
 */
package com.braveno.mobile.cast

import android.content.Context
import com.braveno.Blim
import com.braveno.R
import com.braveno.blimcore.data.managers.DataManager
import com.braveno.common.utils.LocalPrefManager
import com.braveno.mobile.activities.CastControllerActivity
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.ImageHints
import com.google.android.gms.cast.framework.media.ImagePicker
import com.google.android.gms.cast.framework.media.NotificationAction
import com.google.android.gms.cast.framework.media.NotificationActionsProvider
import com.google.android.gms.cast.framework.media.NotificationOptions
import com.google.android.gms.common.images.WebImage

/**
 * Provides Cast options for the [CastContext] and optional [SessionProvider]s.
 */
class CastOptionsProvider : OptionsProvider {

    /**
     * No session providers are added beyond the default Cast one.
     */
    override fun getAdditionalSessionProviders(context: Context?): List<SessionProvider>? {
        return null
    }

    override fun getCastOptions(context: Context): CastOptions {
        val applicationId: String

        if (!"prod".equals("test", ignoreCase = true)
                && !"prod".equals("beta", ignoreCase = true)) {

            // With no user or no device config yet, the id saved on an earlier run is used; if
            // nothing was saved, or Blim.instance is null, the id is an empty string.
            if (DataManager.getInstance().user == null || DataManager.getInstance().deviceConfig == null) {
                applicationId = Blim.instance?.getSharedPreferences("blimPrefs", Context.MODE_PRIVATE)?.getString("chromecastAppId", "") ?: ""
            } else {
                // Saving the id here lets the fallback branch above supply it on later launches
                // before DataManager has a config.
                LocalPrefManager.saveString("chromecastAppId", DataManager.getInstance().deviceConfig.chromecastAppId, "blimPrefs")
                applicationId = DataManager.getInstance().deviceConfig.chromecastAppId ?: ""
            }

        } else {
            applicationId = "CAST_RECEIVER_APP_ID"
        }


        val castOptions = CastOptions.Builder()
                .setReceiverApplicationId(applicationId)
                .setCastMediaOptions(
                        CastMediaOptions.Builder()
                                .setNotificationOptions(
                                        NotificationOptions.Builder()
                                                .setNotificationActionsProvider(CastNotificationActions(context))
                                                .setTargetActivityClassName(CastControllerActivity::class.java.name)
                                                .setSmallIconDrawableResId(R.drawable.ic_blim_notif_logo)
                                                .setPlayDrawableResId(R.drawable.ic_player_play_notif_v2)
                                                .setPauseDrawableResId(R.drawable.ic_player_pause_notif_v2)
                                                .setStopLiveStreamDrawableResId(R.drawable.ic_player_pause_notif_v2)
                                                .setRewindDrawableResId(R.drawable.ic_player_15_rewind_notif_v2)
                                                .setForwardDrawableResId(R.drawable.ic_player_15_forward_notif_v2)
                                                .setSkipStepMs(15 * 1000L)
                                                .build())
                                .setImagePicker(ArtworkPicker())
                                .setExpandedControllerActivityClassName(CastControllerActivity::class.java.name)
                                .build())
                .build()

        return castOptions
    }

    /**
     * Notification actions for the Cast notification. Live streams only get the stop casting
     * action; other media also get rewind, play/pause and forward.
     */
    class CastNotificationActions(context: Context) : NotificationActionsProvider(context) {

        /**
         * These strings are the Cast framework's media intent action names, spelled out here so
         * the provider can build its actions.
         */
        private companion object {
            private val ACTION_TOGGLE_PLAYBACK = "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK"
            private val ACTION_FORWARD = "com.google.android.gms.cast.framework.action.FORWARD"
            private val ACTION_REWIND = "com.google.android.gms.cast.framework.action.REWIND"
            private val ACTION_STOP_CASTING = "com.google.android.gms.cast.framework.action.STOP_CASTING"
        }

        /**
         * The session is looked up on each call, and a RuntimeException counts as no session.
         * Anything not confirmed live gets rewind, toggle playback and forward, and stop casting
         * is always added last: on-demand media yields four actions, a live stream only one.
         */
        override fun getNotificationActions(): List<NotificationAction> {

            val castSession: CastSession? =
                    try {
                        CastContext.getSharedInstance(applicationContext).sessionManager.currentCastSession
                    } catch (e: RuntimeException) {
                        e.printStackTrace()
                        null
                    }

            val actions = ArrayList<NotificationAction>()
            val remoteMediaClient = castSession?.remoteMediaClient
            val mediaInfo = remoteMediaClient?.mediaInfo
            if (castSession == null || remoteMediaClient == null || mediaInfo == null || mediaInfo.streamType != MediaInfo.STREAM_TYPE_LIVE) {
                actions.add(NotificationAction.Builder().setAction(ACTION_REWIND).build())
                actions.add(NotificationAction.Builder().setAction(ACTION_TOGGLE_PLAYBACK).build())
                actions.add(NotificationAction.Builder().setAction(ACTION_FORWARD).build())
            }
            actions.add(NotificationAction.Builder().setAction(ACTION_STOP_CASTING).build())

            return actions
        }

        /**
         * Indices point into the list from getNotificationActions and use the same live test, so
         * they stay in range: non-live [0, 1] selects rewind and toggle playback, live [0] selects
         * stop casting. Changing the condition in only one of the two methods can make an index
         * point at the wrong action or past the list.
         */
        override fun getCompactViewActionIndices(): IntArray? {

            val castSession: CastSession? =
                    try {
                        CastContext.getSharedInstance(applicationContext).sessionManager.currentCastSession
                    } catch (e: RuntimeException) {
                        e.printStackTrace()
                        null
                    }

            val remoteMediaClient = castSession?.remoteMediaClient
            val mediaInfo = remoteMediaClient?.mediaInfo

            return if (castSession == null || remoteMediaClient == null || mediaInfo == null || mediaInfo.streamType != MediaInfo.STREAM_TYPE_LIVE) {
                intArrayOf(0, 1)
            } else {
                intArrayOf(0)
            }
        }
    }

    class ArtworkPicker : ImagePicker() {

        /**
         * With no metadata or no images the result is null, and a single image is always used.
         * With two or more images, hint types 0, 1 and 3 take the first and any other type takes
         * the second; for example, hint type 2 returns images[1].
         */
        override fun onPickImage(mediaMetadata: MediaMetadata?, imageHints: ImageHints): WebImage? {
            if (mediaMetadata == null || !mediaMetadata.hasImages()) {
                return null
            }
            return if (mediaMetadata.images.size == 1) {
                mediaMetadata.images[0]
            } else when (imageHints.type) {
                0, 1, 3 -> mediaMetadata.images[0]
                else -> mediaMetadata.images[1]
            }
        }
    }
}
