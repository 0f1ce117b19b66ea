/*
 * Collects app analytics and sends it to whichever tracking SDKs have been registered.
 * configureTrackingTools must run first: it fills the shared trackingTools list, records where the
 * Fabric entry sits in fabricIndex, and calls configSDK on each tool. The log* methods swap nulls
 * for "unknown" or -1 and pass data only to the Fabric entry. onXxxEvent, fireEvent and
 * fireTVEvent build key/value maps and send them to each SDK that declares the feature.
 * initializeAppAnalytics starts mParticle separately and can fill blimUrl from an attribution
 * result.
 */
package com.braveno.blimcore.analytics

import android.content.Context
import android.os.Build
import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.blimcore.data.models.asset.Episode
import com.braveno.blimcore.data.models.asset.Season
import com.braveno.blimcore.network.NetworkManager
import com.mparticle.AttributionError
import com.mparticle.AttributionListener
import com.mparticle.AttributionResult
import com.mparticle.MParticle
import com.mparticle.MParticleOptions
import java.util.HashMap

object BlimAnalytics {
    const val MPARTICLE = "mParticle"
    const val FABRIC = "fabric"

    /**
     * Position of the Fabric tool in trackingTools, or -1 while none is registered; every log*
     * method checks it and does nothing when it is -1.
     */
    private var fabricIndex = -1
    /**
     * Filled only by configureTrackingTools and never cleared, so tools stay registered for the
     * life of the process.
     */
    private val trackingTools = mutableListOf<AnalyticsSDKContract>()
    /**
     * Starts empty and is overwritten by the attribution listener set up in
     * initializeAppAnalytics.
     */
    var blimUrl: String = ""

    /**
     * A null asset logs nothing at all, even though the string overload below could take an
     * "unknown" description.
     */
    fun logPlaybackError(from: String?, asset: Asset?, season: Season?, episode: Episode?, code: String?, description: String?, context: Context) {
        asset?.also {
            logPlaybackError(
                from = from ?: "unknown",
                assetDescription = getAssetDescription(asset, season, episode),
                code = code ?: "unknown",
                description = description ?: "unknown",
                context = context
            )
        }
    }

    fun logPlaybackError(from: String?, asset: Asset?, code: String?, description: String?, context: Context) {
        asset?.also {
            logPlaybackError(
                from = from ?: "unknown",
                assetDescription = getAssetDescription(asset),
                code = code ?: "unknown",
                description = description ?: "unknown",
                context = context
            )
        }
    }

    /**
     * Each null argument becomes "unknown" before it reaches the Fabric tool, so the tool always
     * gets non-null strings.
     */
    fun logPlaybackError(
        from: String?,
        assetDescription: String?,
        code: String?,
        description: String?,
        context: Context
    ) {
        if (fabricIndex != -1) {
            (trackingTools[fabricIndex] as FabricSDK).logPlaybackError(
                from ?: "unknown",
                assetDescription ?: "unknown",
                code ?: "unknown",
                description ?: "unknown",
                context
            )
        }
    }

    /**
     * Builds "id-title" plus "-S<season>E<episode>" when the current episode has a parent season,
     * e.g. id 42, show "Show", season 2, episode 5 gives "42-Show-S2E5"; returns "unknown" for a
     * null asset.
     */
    fun getAssetDescription(asset: Asset?): String {
        asset?.also { _asset ->
            // On a null pointer the part built so far is returned
            var rtn = ""
            try {
                rtn += asset.id?.let { "${it.toInt()}-" } ?: ""
                // The parent show's title wins over the asset's own title, and "unknown" is used
                // when both are null.
                rtn += asset.parentShow?.title ?: asset.title ?: "unknown"
                rtn += asset.currentEpisode?.let { ep ->
                    ep.parentSeason?.let {
                        "-S${ep.parentSeason?.number}E${ep.episodeNumber}"
                    }
                } ?: ""
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
            return rtn
        }
        return "unknown"
    }

    /**
     * Same format as the single-asset overload, but the season and episode come from the
     * arguments; the suffix is added only when both are non-null.
     */
    fun getAssetDescription(asset: Asset?, season: Season?, episode: Episode?): String {
        asset?.also { _asset ->
            // On a null pointer the part built so far is returned
            var rtn = ""
            try {
                rtn += asset.id?.let { "${it.toInt()}-" } ?: ""
                rtn += asset.parentShow?.title ?: asset.title ?: "unknown"
                season?.also {
                    episode?.also {
                        rtn += "-S${season.number}E${episode.episodeNumber}"
                    }
                }
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
            return rtn
        }
        return "unknown"
    }

    fun logExcessiveStallPlaybackExperience(from: String?, assetDescription: String?, totalStallsDuration: Int?, context: Context) {
        if (fabricIndex != -1) {
            (trackingTools[fabricIndex] as FabricSDK).logExcessiveStallPlaybackExperience(
                from ?: "unknown",
                assetDescription ?: "unknown",
                totalStallsDuration ?: -1,
                context
            )
        }
    }

    fun logPlaybackStartTimeDelayMilliseconds(assetName: String?, startupLatencyMillis: Float?) {
        if (fabricIndex != -1) {
            (trackingTools[fabricIndex] as FabricSDK).logPlaybackStartTimeDelayMilliseconds(
                assetName ?: "unknown",
                startupLatencyMillis ?: -1f
            )
        }
    }

    fun logCastSessionStarted(assetName: String?) {
        if (fabricIndex != -1) {
            (trackingTools[fabricIndex] as FabricSDK).logCastSessionStarted(
                assetName ?: "unknown"
            )
        }
    }

    /**
     * A null map drops the event, unlike the scalar arguments here, which get defaults.
     */
    fun logStallForFramePlaybackExperience(from: String?, stallsHashMap: HashMap<String, Int>?) {
        if (fabricIndex != -1) {
            stallsHashMap?.let {
                (trackingTools[fabricIndex] as FabricSDK).logStallForFramePlaybackExperience(
                    from ?: "unknown",
                    stallsHashMap
                )
            }
        }
    }

    /**
     * A null loginState falls back to "false", matching the default value.
     */
    fun logDeviceTypeSelection(availableVideoFormats: String?, loginState:String? = "false") {
        if (fabricIndex != -1) {
            (trackingTools[fabricIndex] as FabricSDK).logDeviceTypeSelection(
                availableVideoFormats ?: "unknown",
                loginState ?: "false"
            )
        }
    }

    fun logGeneralPlaybackExperience(
        assetName: String?,
        peakBufferSeconds: Int?,
        averageBufferSeconds: Int?,
        averageBufferCount: Int?,
        totalStallsDurationMilliseconds: Long?,
        totalBufferStarvations: Int?,
        totalDroppedFramesCount: Int?,
        totalSkippedFramesCount: Int?,
        renditionDowngradeCount: Int?,
        renditionUpgradeCount: Int?,
        averageBitrate: Int?,
        peakBitrate: Int?,
        playbackErrorCode: String?,
        context: Context
    ) {
        // Numeric nulls become -1 (-1L for the stall duration) so the tool can tell them apart
        // from real zero values.
        if (fabricIndex != -1) {
            (trackingTools[fabricIndex] as FabricSDK).logGeneralPlaybackExperience(
                assetName ?: "unknown",
                peakBufferSeconds ?: -1,
                averageBufferSeconds ?: -1,
                averageBufferCount ?: -1,
                totalStallsDurationMilliseconds ?: -1L,
                totalBufferStarvations ?: -1,
                totalDroppedFramesCount ?: -1,
                totalSkippedFramesCount ?: -1,
                renditionDowngradeCount ?: -1,
                renditionUpgradeCount ?: -1,
                averageBitrate ?: -1,
                peakBitrate ?: -1,
                playbackErrorCode ?: "unknown",
                context = context
            )
        }
    }

    fun logPurchaseTokenError(errorMessage: String?, context: Context) {
        if (fabricIndex != -1) {
            (trackingTools[fabricIndex] as FabricSDK).logPurchaseTokenError(
                errorMessage ?: "unknown",
                context
            )
        }
    }

    fun logExcessiveFrameDropPlaybackExperience(from: String?, totalDroppedFramesCount: Int?, assetDescription: String?, context: Context) {
        if (fabricIndex != -1) {
            (trackingTools[fabricIndex] as FabricSDK).logExcessiveFrameDropPlaybackExperience(
                from ?: "unknown",
                totalDroppedFramesCount ?: -1,
                assetDescription ?: "unknown",
                context
            )
        }
    }

    fun onPlayerErrorEvent(from: String, assetTitle: String, assetId: String, description: String, code: String, episodeNumber: String?, codecName: String) {
        val eventData = mutableMapOf(
            "eventName" to "playerError",
            "from" to from,
            "assetTitle" to assetTitle,
            "assetId" to assetId,
            "description" to description,
            "code" to code
        )
        // Only these four code strings add the extra workaround key; any other code sends the
        // plain event.
        if(code.contains("14212(OtherPlayerDecoderInitExcep:RendererExcep)")
            || code.contains("14213(OtherPlayerNonDecoder:RendererExcep)")
            ||  code.contains("14214(SourceExcep)")
            || code.contains("14214(UnexpectedExcep)")) {
            // substring(6,11) takes the five characters at indices 6 to 10 of code. Each string
            // matched above is longer than 11 characters, so the call cannot run out of range. The
            // joined value is passed with a limit of 99.
            eventData.set("playerNeedsCodecWorkaround", TextFormatter.truncateForTracking(
                code.substring(6,11) + '_' + Build.MODEL + '_' + Build.VERSION.SDK_INT +
                    (if(codecName.isNotEmpty()) "_" + codecName else ""), 99))
        }
        if (episodeNumber != null) {
            // The key here is "episodeNumber"; onUnavailableVideoTracksEvent stores the same value
            // under "episode".
            eventData["episodeNumber"] = episodeNumber
        }
        fireEvent(SDKFeature.CustomEvent, eventData, from)
    }

    /**
     * Convenience overload that passes an empty codecName, so no codec suffix is added.
     */
    fun onPlayerErrorEvent(from: String, assetTitle: String, assetId: String, description: String, code: String, episodeNumber: String?) {
        onPlayerErrorEvent(from, assetTitle, assetId, description, code, episodeNumber, "")
    }

    fun onPlayContextErrorEvent(from: String, assetTitle: String, assetId: String, description: String, code: String, episodeNumber: String?) {
        val eventData = mutableMapOf(
            "eventName" to "playContextError",
            "from" to from,
            "assetTitle" to assetTitle,
            "assetId" to assetId,
            "description" to description,
            "code" to code
        )
        if (episodeNumber != null) {
            eventData["episodeNumber"] = episodeNumber
        }
        fireEvent(SDKFeature.CustomEvent, eventData, from)
    }

    fun onUnavailableVideoTracksEvent(from: String, assetTitle: String, assetId: String, device: String, minRes: String, episodeNumber: String?) {
        val eventData = mutableMapOf(
            "eventName" to "unavailVideoTracks",
            "from" to from,
            "assetTitle" to assetTitle,
            "assetId" to assetId,
            "device" to device,
            "minRes" to minRes
        )
        // A null episodeNumber leaves the key out instead of sending a null value.
        if (episodeNumber != null) {
            eventData["episode"] = episodeNumber
        }
        fireEvent(SDKFeature.CustomEvent, eventData, from)
    }


    /**
     * May be called more than once: the find calls stop a second Fabric or mParticle tool from
     * being added. A null map adds nothing but still reconfigures the existing tools.
     */
    fun configureTrackingTools(sdks: Map<String, Boolean>? = mapOf(), context: Context) {
        sdks?.also {
            for ((name, configureSDK) in sdks) {
                if (name == FABRIC && configureSDK) {
                    trackingTools.find { tool -> tool.name == FABRIC } ?: run {
                        // Taken from the size before add, so it equals the index the new Fabric
                        // tool gets.
                        fabricIndex = trackingTools.size
                        trackingTools.add(
                            FabricSDK(fabricIndex, FABRIC, listOf(), context)
                        )
                    }
                }
                if (name == MPARTICLE && configureSDK) {
                    trackingTools.find { tool -> tool.name == MPARTICLE } ?: run {
                        trackingTools.add(
                            MParticleSDK(
                                trackingTools.size,
                                MPARTICLE,
                                listOf(
                                    SDKFeature.Identify,
                                    SDKFeature.AccountCreation,
                                    SDKFeature.Login,
                                    SDKFeature.Logout,
                                    SDKFeature.CustomEvent
                                ),
                                context

                            )
                        )
                    }
                }
            }
        }
        // Runs configSDK on every registered tool, including ones added by earlier calls, not just
        // the new ones.
        trackingTools.forEach {
            it.configSDK()
        }
    }

    /**
     * A null feature or map sends nothing.
     */
    fun fireEvent(feature: SDKFeature?, map: Map<String, Any?>? = mapOf(), from: String?) {
        feature?.also {
            map?.also { eventData ->
                    trackingTools.forEach { sdk ->
                        val authenticatedEventData: MutableMap<String, Any?> = eventData.toMutableMap()
                        // Overwrites any "from" key already in the map.
                        authenticatedEventData["from"] = from ?: "unknown"
                        // Filtered per SDK, so a tool whose sdkFeatures lacks this feature never
                        // receives it.
                        if (feature in sdk.sdkFeatures) {
                            sdk.fireEvent(feature, authenticatedEventData)
                        }
                    }
                }

        }
    }

    /**
     * Works like fireEvent, but screenName is used as "from" and every copy is also tagged with
     * platform "AndroidTV".
     */
    fun fireTVEvent(feature: SDKFeature?, customDictionary: Map<String, Any?>? = mapOf(), screenName: String?) {
        val map = customDictionary
        val from = screenName
        feature?.also {
            map?.also { eventData ->
                    trackingTools.forEach { sdk ->
                        val authenticatedEventData: MutableMap<String, Any?> = eventData.toMutableMap()
                        authenticatedEventData["from"] = from ?: "unknown"
                        authenticatedEventData["platform"] = "AndroidTV"
                        if (feature in sdk.sdkFeatures) {
                            sdk.fireEvent(feature, authenticatedEventData)
                        }
                    }
                }

        }
    }

    /**
     * A null context does nothing; otherwise all options must be set before MParticle.start builds
     * them.
     */
    fun initializeAppAnalytics(context: Context?) {
        context?.also { ctx ->
            val options = MParticleOptions.builder(ctx)
            if("prod".equals("prod", true)) {
                options.credentials("YOUR_MPARTICLE_PROD_API_KEY", "YOUR_MPARTICLE_PROD_API_SECRET")
                options.logLevel(MParticle.LogLevel.NONE)
                options.environment(MParticle.Environment.Production)
            } else {
                options.credentials("YOUR_MPARTICLE_DEV_API_KEY", "YOUR_MPARTICLE_DEV_API_SECRET")
                options.logLevel(MParticle.LogLevel.VERBOSE)
                options.environment(MParticle.Environment.Development)
            }
            if(NetworkManager.isDisconnected(ctx)) {
                // 240 * 60 = 14400, set only when NetworkManager reports no connection at startup.
                options.uploadInterval(240 * 60)
            }
            options.attributionListener(object : AttributionListener {
                override fun onResult(attributionResult: AttributionResult) {
                    // Only results from this provider id, with the open-attribution flag true,
                    // change blimUrl. A missing "af_dp" value sets blimUrl to an empty string.
                    if(attributionResult.serviceProviderId == 92) {
                        if (attributionResult.parameters?.getBoolean("MPARTICLE_APPSFLYER_APP_OPEN_ATTRIBUTION_RESULT") == true) {
                            blimUrl = attributionResult.parameters?.getString("af_dp") ?: ""
                        }
                    }
                }
                // Attribution errors are ignored, so blimUrl keeps its last value.
                override fun onError(attributionError: AttributionError) {}
            })
            MParticle.start(options.build())
        }
    }

    fun initializeActivityAnalytics(context: Context, isTV: Boolean? = false) {
    }
}
