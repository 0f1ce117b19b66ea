/*
 * Collects purchase, playback and device metrics as Firebase Analytics parameter bundles for an
 * analytics SDK entry whose id, name and features go to the AnalyticsSDKContract constructor. The
 * log methods draw on Build for device facts, NetworkManager for the connection type and
 * TrackingManager for the form factor, and pass most parameter names through fixFirebaseString.
 * logPurchaseTokenError is the method that hands its bundle to FirebaseAnalytics.logEvent; the
 * others build bundles, and several also write Log.d lines under the tag Fabric. Only
 * NullPointerException is caught, so any other exception reaches the caller. Two threshold fields
 * gate the excessive-stall and excessive-frame-drop methods.
 */
package com.braveno.blimcore.analytics

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log

import com.braveno.blimcore.data.managers.TrackingManager
import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.blimcore.data.models.asset.Episode
import com.braveno.blimcore.data.models.asset.Season
import com.braveno.blimcore.network.NetworkManager
import com.google.firebase.analytics.FirebaseAnalytics

class FabricSDK : AnalyticsSDKContract {
    /**
     * Stall count a session may reach and still be left out of the excessive-stall report; the
     * test is strictly greater than, so 2 stalls are skipped and 3 are reported.
     */
    private var MAX_STALL_THRESHOLD_FOR_GOOD_EXPERIENCE = 2
    /**
     * Frame-drop count a session may reach before it counts as excessive; 3 drops are skipped and
     * 4 are reported.
     */
    private var MAX_FRAMEDROP_THRESHOLD_FOR_GOOD_EXPERIENCE = 3

    constructor(
        id: Int, name: String, sdkFeatures: List<SDKFeature>,
        context: Context?
    ) : super(id, name, sdkFeatures, context) {
    }

    override fun configSDK() {
    }

    /**
     * Recomputed from the package manager on every read, so each log call repeats the lookup.
     */
    private val appVersion: String
        get() {
            val context = appContext
            // Stays "n/a" when the lookup throws NameNotFoundException or returns no versionName.
            // A missing context gives "unknown" instead, so the two cases stay distinguishable.
            var version: String? = "n/a"
            if (context != null) {
                val pInfo: PackageInfo?
                try {
                    pInfo = context.packageManager?.getPackageInfo(context.packageName, 0)
                    if ((pInfo != null && pInfo.versionName != null)) {
                        version = pInfo.versionName
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }
            } else {
                version = "unknown"
            }
            // Every branch assigns a non-null string (versionName is checked before use), so this
            // assertion cannot throw.
            return version!!
        }

    override fun fireEvent(feature: SDKFeature, extras: MutableMap<String, Any?>) {
    }

    //Sends the app version, device, platform and connection type
    // to Firebase when a purchase token error happens
    fun logPurchaseTokenError(eventName: String, context: Context) {
        try {
            // The network type's toString() becomes the Connection value.
            val networkType = NetworkManager.getNetworkType(context!!)
            val currentBitStr = networkType.toString()
            val params = Bundle()
            params.putString(fixFirebaseString("AppVersion"), appVersion)
            params.putString(
                fixFirebaseString("DeviceModel"),
                Build.MODEL
            )
            params.putString(fixFirebaseString("ApiLevel"), Build.VERSION.SDK_INT.toString())
            var platform: String? = null
            // The first true flag wins in the order TV, Phone, Tablet. A device reporting both
            // isTV and isPhone is therefore labeled TV, and one reporting none is labeled Other.
            if (TrackingManager.getInstance().isTV) {
                platform = "TV"
            } else if (TrackingManager.getInstance().isPhone) {
                platform = "Phone"
            } else if (TrackingManager.getInstance().isTablet) {
                platform = "Tablet"
            } else {
                platform = "Other"
            }
            params.putString(fixFirebaseString("Platform"), platform)
            params.putString(fixFirebaseString("Connection"), currentBitStr)
            params.putString(fixFirebaseString("GPlayServicesVersion"), "com.google.android.gms")
            // The event name is normalized first and then passed through
            // TextFormatter.truncateForTracking; the bundle keys are normalized but not truncated.
            FirebaseAnalytics.getInstance(context).logEvent(
                TextFormatter.truncateForTracking(fixFirebaseString(eventName)),
                params
            )
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    //This method records the playback start time delay in milliseconds.
    fun logPlaybackStartTimeDelayMilliseconds(eventName: String, speedInMilliseconds: Float) {
        // Only a NullPointerException is caught; the delay is stored as the Float's string form,
        // e.g. 1234.5 becomes "1234.5".
        try {
            val params = Bundle()
            params.putString(
                fixFirebaseString("PlaybackStartTimeDelay(Millis)"),
                speedInMilliseconds.toString()
            )
            Log.d(
                "Fabric",
                "Sending: $eventName:Playback Start Time Delay (in milliseconds):$speedInMilliseconds"
            )
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    //This method collects the metrics gathered over an entire playback
    fun logGeneralPlaybackExperience(
        eventName: String, averageBitrateDuringPlaybackBps: Int, averageBufferedPercent: Int,
        hourOfDay: Int, sessionDurationMinutes: Long, amountOfStallsPerSession: Int,
        videoResChangesDuringSinglePlayback: Int, droppedFrames: Int, errorAudioTrackUnderruns: Int,
        mediaSourceLoadErrors: Int, trackLoadErrors: Int, drmLoadErrors: Int,
        connectionQuality: String, context: Context
    ) {

        try {
            val networkType = NetworkManager.getNetworkType(context)
            val currentBitStr = networkType.toString()
            val params = Bundle()
            // Integer division turns bits per second into whole kilobits and drops the remainder,
            // e.g. 2499999 bps becomes "2499".
            params.putString(
                fixFirebaseString("AverageBitrateDuringPlayback(Kbps)"),
                (averageBitrateDuringPlaybackBps / 1000).toString()
            )
            params.putString(
                fixFirebaseString("AverageBufferedPercentDuringPlayback"),
                averageBufferedPercent.toString()
            )
            params.putString(
                fixFirebaseString("HourOfDayPlayerWasUsed(LocalTime)"),
                hourOfDay.toString()
            )
            params.putString(
                fixFirebaseString("SessionDuration(Minutes)"),
                sessionDurationMinutes.toString()
            )
            params.putString(fixFirebaseString("Connection"), currentBitStr)
            // The network string replaces the {NETWORK} placeholder, so the stall count gets a
            // separate key for each connection type, like AmountOfStallsPerSessionOn followed by
            // the network name.
            val stall = "AmountOfStallsPerSessionOn" + "{NETWORK}"
            params.putString(
                fixFirebaseString(stall.replace("{NETWORK}", currentBitStr)),
                amountOfStallsPerSession.toString()
            )
            params.putString(
                fixFirebaseString("VideoResChangesDuringSinglePlayback"),
                videoResChangesDuringSinglePlayback.toString()
            )
            params.putString(
                fixFirebaseString("NumberOfDroppedFrames"),
                droppedFrames.toString()
            )
            params.putString(
                fixFirebaseString("NumberOfAudiotrackUnderruns"),
                errorAudioTrackUnderruns.toString()
            )
            params.putString(
                fixFirebaseString("NumberOfMediasourceLoadErrors"),
                mediaSourceLoadErrors.toString()
            )
            params.putString(
                fixFirebaseString("NumberOfTrackLoadErrors"),
                trackLoadErrors.toString()
            )
            params.putString(
                fixFirebaseString("NumberOfDRMLoadErrors"),
                drmLoadErrors.toString()
            )
            // connectionQuality is the one value stored as given; every other metric here is
            // converted with toString().
            params.putString(fixFirebaseString("ConnectionQuality"), connectionQuality)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

    }

    //This method records whether the user interacted through a touch event
    fun logDeviceTypeSelection(eventName: String, isTouchDevice: String = "false") {
        try {
            val params = Bundle()
            params.putString(fixFirebaseString("AppVersion"), appVersion)
            params.putString(
                fixFirebaseString("DeviceModel"),
                Build.MODEL
            )
            params.putString(fixFirebaseString("ApiLevel"), Build.VERSION.SDK_INT.toString())
            params.putString(fixFirebaseString("TouchEventReported"), isTouchDevice)

        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

    }

    //This method records every interruption type that occurred at least once
    fun logStallForFramePlaybackExperience(
        eventName: String,
        sessionInterruptions: HashMap<String, Int>
    ) {
        try {
            val params = Bundle()
            // Only interruption types with a count above zero become parameters; zero or negative
            // counts are skipped. So {a=0, b=3} yields a single key b with value "3".
            for ((key, valStall) in sessionInterruptions) {
                if (valStall > 0) {
                    // Each map key is normalized, so two keys that differ only in punctuation (say
                    // "x-y" and "x y") both become "x_y", and the later one in iteration order
                    // overwrites the earlier.
                    params.putString(fixFirebaseString(key), valStall.toString())
                    Log.d("Fabric", "Sending: $eventName:$key:$valStall")
                }
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    //This method returns metrics on excessive stall metrics for playback experience
    fun logExcessiveStallPlaybackExperience(
        eventName: String, assetName: String,
        currentStalls: Int, context: Context
    ) {


        try {
            val networkType = NetworkManager.getNetworkType(context)
            val currentBitStr = networkType.toString()
            val params = Bundle()
            //Only report when the stalls exceed the threshold
            if (currentStalls > MAX_STALL_THRESHOLD_FOR_GOOD_EXPERIENCE) {
                // The label carries the threshold, not the actual stall count. With the threshold
                // at 2, the key reads as the label with 2 in place of {STALLS}, and
                // fixFirebaseString prefixes it with "blim_" because it starts with a digit. The
                // en dashes become underscores.
                var description =
                    "0–5MinOfPlayback–DevicesOver{STALLS}StallsOn{NETWORK}"
                description = description
                    .replace("{NETWORK}", currentBitStr)
                    .replace(
                        "{STALLS}",
                        MAX_STALL_THRESHOLD_FOR_GOOD_EXPERIENCE.toString()
                    )
                // The device model is the value under the devices key; the asset name goes under
                // the second, assets key below.
                params.putString(
                    fixFirebaseString(description),
                    TextFormatter.truncateForTracking(Build.MODEL)
                )
                Log.d(
                    "Fabric",
                    "Sending: " + eventName + ":" + description + ":" + TextFormatter
                        .truncateForTracking(Build.MODEL)
                )

                // The same network and threshold substitution is repeated on a fresh template,
                // because description was already overwritten above.
                description =
                    "0–5MinOfPlayback–AssetsOver{STALLS}StallsOn{NETWORK}"
                description = description
                    .replace("{NETWORK}", currentBitStr)
                    .replace(
                        "{STALLS}",
                        MAX_STALL_THRESHOLD_FOR_GOOD_EXPERIENCE.toString()
                    )
                params.putString(fixFirebaseString(description), assetName)
                Log.d("Fabric", "Sending: $eventName:$description:$assetName")

            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

    }

    //This method returns metrics on excessive frame drop metrics
    // for playback experience
    fun logExcessiveFrameDropPlaybackExperience(
        eventName: String, currentFrameDrops: Int,
        assetName: String, context: Context
    ) {

        try {
            val networkType = NetworkManager.getNetworkType(context)
            val currentBitStr = networkType.toString()
            val params = Bundle()
            //Only report when the frame drops exceed the threshold
            if (currentFrameDrops > MAX_FRAMEDROP_THRESHOLD_FOR_GOOD_EXPERIENCE) {
                // As with stalls, the label embeds the threshold (3) rather than
                // currentFrameDrops. Every session over the threshold on the same network type
                // therefore lands under one key.
                var description =
                    "DevicesOver{FRAMEDROPS}DroppedFramesOn{NETWORK}"
                description = description
                    .replace("{NETWORK}", currentBitStr)
                    .replace(
                        "{FRAMEDROPS}",
                        MAX_FRAMEDROP_THRESHOLD_FOR_GOOD_EXPERIENCE.toString()
                    )
                params.putString(
                    fixFirebaseString(description),
                    TextFormatter.truncateForTracking(Build.MODEL)
                )
                Log.d(
                    "Fabric", "Sending: " + eventName + ":" + description + ":" + TextFormatter
                        .truncateForTracking(Build.MODEL)
                )

                description =
                    "AssetsOver{FRAMEDROPS}DroppedFramesOn{NETWORK}"
                description = description
                    .replace("{NETWORK}", currentBitStr)
                    .replace(
                        "{FRAMEDROPS}",
                        MAX_FRAMEDROP_THRESHOLD_FOR_GOOD_EXPERIENCE.toString()
                    )
                params.putString(fixFirebaseString(description), assetName)
                Log.d("Fabric", "Sending: $eventName:$description:$assetName")

            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

    }

    //This method records cast session start
    fun logCastSessionStarted(eventName: String) {
        try {
            val params = Bundle()
            // These keys are stored exactly as written, spaces included, without
            // fixFirebaseString.
            params.putString("Title", "Cast Session Initiated")
            params.putString(
                "Device Type",
                if (TrackingManager.getInstance().isPhone) "Phone" else "Tablet"
            )
            params.putString(
                "Device Make",
                "Make: " + Build.MANUFACTURER + " Model:" + Build.MODEL
                        + " Android Version: " + Build.VERSION.SDK_INT
            )
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

    }

    //Used to log playback errors with assets
    fun logPlaybackError(
        eventName: String, asset: Asset?, season: Season?,
        episode: Episode?, durationWatchedMilliseconds: String, bitrate: String, context: Context
    ) {
        // Builds a description from the asset, season and episode with
        // BlimAnalytics.getAssetDescription, then delegates to the string-based overload.
        logPlaybackError(
            eventName, BlimAnalytics.getAssetDescription(asset, season, episode),
            durationWatchedMilliseconds, bitrate, context
        )
    }

    //Used to log playback errors with a single asset
    fun logPlaybackError(
        eventName: String, asset: Asset?,
        durationWatchedMilliseconds: String, bitrate: String, context: Context
    ) {
        // Same delegation as the overload above, with the description built from the asset alone.
        logPlaybackError(
            eventName, BlimAnalytics.getAssetDescription(asset),
            durationWatchedMilliseconds, bitrate, context
        )
    }

    //Used to log playback errors
    fun logPlaybackError(
        eventName: String,
        assetDescription: String, durationWatchedMilliseconds: String, bitrate: String,
        context: Context
    ) {
        try {
            val networkType = NetworkManager.getNetworkType(context)
            val currentBitStr = networkType.toString()
            val params = Bundle()
            params.putString(fixFirebaseString("AppVersion"), appVersion)

            params.putString(fixFirebaseString("Connection"), currentBitStr)

            // The asset description is truncated with TextFormatter.truncateForTracking; duration
            // and bitrate are stored untouched, exactly as the caller formatted them.
            params.putString(
                fixFirebaseString("Asset"),
                TextFormatter.truncateForTracking(assetDescription)
            )
            params.putString(
                fixFirebaseString("DurationWatched"),
                durationWatchedMilliseconds
            )
            params.putString(fixFirebaseString("Bitrate"), bitrate)
            params.putString(
                fixFirebaseString("DeviceModel"),
                Build.MODEL
            )

            // The debug line recomputes appVersion, which triggers another package-manager lookup,
            // and re-truncates the description instead of reusing the bundle values.
            Log.d(
                "Fabric", "Sending: " + TextFormatter.truncateForTracking(fixFirebaseString(eventName)) +
                        ":" + appVersion + ":" + currentBitStr + ":" + TextFormatter
                    .truncateForTracking(assetDescription) +
                        ":" + durationWatchedMilliseconds + ":" + bitrate + ":" + Build
                    .MODEL
            )
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

    }

    /**
     * Reads the inherited context on each access; a null value here makes appVersion report
     * "unknown".
     */
    private val appContext: Context?
        get() = context

    //Used to replace none alphanumeric characters
    private fun fixFirebaseString(str: String): String {
        var str = str
        if (str.length == 0)
            str = "EmptyError"
        else if (!Character.isLetter(str[0]))
            str = "blim_$str"
        val sb = StringBuilder()
        for (c in str.toCharArray()) {
            // Character.isLetterOrDigit accepts non-ASCII letters and digits, so accented
            // characters are kept, while spaces, dashes and brackets turn into underscores.
            sb.append(if (Character.isLetterOrDigit(c)) c else '_')
        }
        str = sb.toString()
        return str
    }
}
