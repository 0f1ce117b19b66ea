/*
 * Holds the constants that analytics code uses as event names, parameter keys, bucket values,
 * error codes, screen names and feature names. Every member is a compile-time const, so its value
 * is inlined wherever it is used. Changing a value changes the text that is sent, not just a name
 * in code. Some keys embed the placeholders {NETWORK}, {STALLS} and {FRAMEDROPS}, which are also
 * exposed as constants so callers can replace them before an event is fired.
 */
package com.braveno.blimcore.analytics

object AnalyticsTags {

    const val version = "Version"

    /**
     * Event names for each playback context: unknown, mobile, TV or live. The trailing " 5.0" is
     * part of the string, so changing it renames the event.
     */
    const val unknownPlaybackExperience = "Unknown Playback Experience 5.0"
    const val mobilePlaybackExperience = "Mobile Playback Experience 5.0"
    const val tvPlaybackExperience = "TV Playback Experience 5.0"
    const val livePlaybackExperience = "Live Playback Experience 5.0"
    /**
     * Keys for per-playback metrics. Where a unit appears inside the key, as in (Millis), (Kbps)
     * or (Minutes), values sent under that key are expected in that unit.
     */
    const val playbackExperienceNumberOfBitrateChanges = "VideoResChangesDuringSinglePlayback"
    const val playbackExperienceNumberOfAudioUnderruns = "NumberOfAudiotrackUnderruns"
    const val playbackExperienceNumberOfFrameDrops = "NumberOfDroppedFrames"
    const val playbackExperienceStartDelay = "PlaybackStartTimeDelay(Millis)"
    const val playbackExperienceAverageBuffered = "AverageBufferedPercentDuringPlayback"
    const val playbackExperienceAverageBitrate = "AverageBitrateDuringPlayback(Kbps)"
    const val playbackExperienceAverageSessionStartLocalTime = "HourOfDayPlayerWasUsed(LocalTime)"
    const val playbackExperienceAverageSessionDuration = "SessionDuration(Minutes)"
    /**
     * Key for connection quality, followed by its bucket values. Each bucket's text names a
     * numeric range, and a caller picks the label whose range holds the measured value; for
     * example, 1200 falls in GoodB, "Good(1001–1500)".
     */
    const val playbackExperienceConnectionQuality = "ConnectionQuality"
    const val playbackExperienceConnectionQualityUnknown = "Unknown"
    const val playbackExperienceConnectionQualityPoor = "Poor(0–150)<"
    const val playbackExperienceConnectionQualityModerate = "Moderate(151–550)"
    const val playbackExperienceConnectionQualityGoodA = "Good(551–1000)"
    const val playbackExperienceConnectionQualityGoodB = "Good(1001–1500)"
    const val playbackExperienceConnectionQualityGoodC = "Good(1501–2000)"
    const val playbackExperienceConnectionQualityExcellentA = "Excellent(2001–3000)"
    const val playbackExperienceConnectionQualityExcellentB = "Excellent(3001–4000)"
    const val playbackExperienceConnectionQualityExcellentC = "Excellent(4001+)"
    const val playbackExperienceConnection = "Connection"
    /**
     * Stall-count keys split by minutes of playback: 0–5, 6–10, 11–30, 31–60 and 61+. Each
     * contains {NETWORK}, which is replaced with one of the network names below; for example, WiFi
     * gives "0–5MinOfPlayback–AmountOfStallsOnWiFi". The dashes are en dashes, so any code that
     * matches these strings must use the same character.
     */
    const val playbackExperienceNumberStalls0to5 = "0–5MinOfPlayback–AmountOfStallsOn{NETWORK}"
    const val playbackExperienceNumberStalls6to10 = "6–10MinOfPlayback–AmountOfStallsOn{NETWORK}"
    const val playbackExperienceNumberStalls11to30 = "11–30MinOfPlayback–AmountOfStallsOn{NETWORK}"
    const val playbackExperienceNumberStalls31to60 = "31–60MinOfPlayback–AmountOfStallsOn{NETWORK}"
    const val playbackExperienceNumberStalls61above = "61+MinOfPlayback–AmountOfStallsOn{NETWORK}"
    const val playbackExperienceNumberOfBuffers = "AmountOfStallsPerSessionOn{NETWORK}"
    /**
     * These keys hold two placeholders: {FRAMEDROPS} or {STALLS} for a threshold count, and
     * {NETWORK} for the connection type.
     */
    const val playbackExperienceAssetsExcessiveFrameDrop ="AssetsOver{FRAMEDROPS}DroppedFramesOn{NETWORK}"
    const val playbackExperienceAssetsExcessiveStalls0to5 = "0–5MinOfPlayback–AssetsOver{STALLS}StallsOn{NETWORK}"
    const val playbackExperienceDevicesExcessiveFrameDrop ="DevicesOver{FRAMEDROPS}DroppedFramesOn{NETWORK}"
    const val playbackExperienceDevicesExcessiveStalls0to5 = "0–5MinOfPlayback–DevicesOver{STALLS}StallsOn{NETWORK}"
    /**
     * Placeholder tokens exactly as they appear inside the keys above. Substitution only works
     * while these match that text character for character.
     */
    const val excessiveStallsKeyword = "{STALLS}"
    const val excessiveFramedropsKeyword = "{FRAMEDROPS}"
    const val networkKeyword = "{NETWORK}"
    /**
     * Values that replace {NETWORK}. networkUnknown has the same text, "Unknown", as the unknown
     * connection-quality bucket.
     */
    const val networkNone = "NoConnection"
    const val networkWifi = "WiFi"
    const val networkCell = "Cellular"
    const val networkUnknown = "Unknown"
    /**
     * Load-error counters keyed by where the error came from: track, media source or DRM.
     */
    const val playbackExperienceNumberOfTrackLoadErrors= "NumberOfTrackLoadErrors"
    const val playbackExperienceNumberOfMediaSourceLoadErrors = "NumberOfMediasourceLoadErrors"
    const val playbackExperienceNumberOfDRMLoadErrors = "NumberOfDRMLoadErrors"

    //Tags used in all analytics SDK
    const val asset = "Asset"
    const val appVersion = "AppVersion"
    const val deviceModel = "DeviceModel"
    const val apiLevel = "ApiLevel"
    const val GPlayServicesVersion = "GPlayServicesVersion"
    const val bitrate = "Bitrate"
    /**
     * Same text as playbackExperienceConnection, so values sent under either constant share one
     * key name.
     */
    const val connection = "Connection"
    const val durationWatched = "DurationWatched"
    const val touchEventReported = "TouchEventReported"
    const val platform = "Platform"
    const val unknownDeeplink = "unknownDeeplink"

    /**
     * Uses the same " 5.0" suffix as the playback experience events.
     */
    const val castSessions = "Cast Sessions 5.0"

    //Tags for Errors
    const val errorPlayerUnhandled = "13000(UnhandledPlayerError)"
    /**
     * Each error tag is a numeric code followed by a label in parentheses, held as one string, so
     * editing either part changes the value that is sent.
     */
    const val errorPlayerSessionExpired = "10000(SessionExpired)"
    const val errorPlayerInvalidUser = "10001(InvalidUser)"
    const val errorPlayerConcurrentStream = "10002(TooManyStreams)"
    const val errorPlayerDecoderRendererQueryException = "14210(PlayerDecoderQueryExcep:DecoderInitExcep:RendererExcep)"
    const val errorPlayerDecoderRendererSecureRequired = "14211(PlayerSecureDecoderRequired:DecoderInitExcep:RendererExcep)"
    const val errorPlayerDecoderRendererOtherInitException = "14212(OtherPlayerDecoderInitExcep:RendererExcep)"
    const val errorPlayerDecoderRendererOtherNonInitException = "14213(OtherPlayerNonDecoder:RendererExcep)"
    const val errorPlayerDecoderSourceException = "14214(SourceExcep)"
    const val errorPlayerDecoderSourceUnexpectedException = "14214(UnexpectedExcep)"
    const val errorPlayerDecoderRemoteBufferTimeExceeded = "14215(BuffTimeExceeded)"
    const val errorPlayerDecoderRemoteStreamExpiredException = "14216(StreamExpired)"
    const val errorPlayerDRMUnknown = "14202(PlayerDRMErrorUnknown)"
    const val errorPlayerDRMNotCompatible = "14201(PlayerDRMNotCompatible)"
    const val errorPlayerAssetLoad = "14204(PlayerAssetLoadError)"
    const val errorPlayContextExpired = "24203(PlayContextExpired)"
    const val errorPlayContextInvalid = "24200(PlayContextInvalid)"
    const val errorPlayContextNotFound = "24204(PlayContextNotFound)"
    const val errorPlayContextSessionEnded = "23001(PlayContextSessionEnded-AttemptingRenewal"
    const val errorPlayContextSilentLoginFailed = "24213(SilentLoginFailed)"
    const val errorPlayContextSilentLoginFailedMissingPayment = "24214(SilentLoginFailedMissingPayment)"
    const val errorPlayContextMenuInfoUnavailable = "24211(MenuInfoUnavailable)"
    const val errorPlayContextOther = "24300(PlayContextOther)"
    const val errorPlayContextOutOfMemory = "24212(DevicePerformanceInsufficient)"
    const val errorPlayContextUnknown = "24209(PlayContextUnknownError)"
    const val errorPlayContextUserAccountInfoUnavailable = "24210(UserAccountInfoUnavailable)"

    //Login, password recovery and registration error codes
    const val codeLoginFailByTokenNull = "90000"
    /**
     * Login, recovery and registration codes are bare numeric strings with no label, kept as text
     * rather than numbers. They are not declared in numeric order; for example, 90022 appears
     * before 90018.
     */
    const val codeLoginFailByToken = "90001"
    const val codeLoginFailByMsoIzzi = "90002"
    const val codePasswordRecovery = "90011"

    const val codeRegisterInitPointError = "90022"

    const val codeRegisterPasswordInUseError = "90018"
    const val codeRegisterOtherAError = "90019"
    const val codeRegisterOtherBError = "90020"
    const val codeRegisterOtherCError = "90021"

    const val codeLoginFailEmailError = "90027"
    const val codeLoginFailWebViewGeneralError = "90028"

    /*
    * Error codes for IAB Tracking
    * */
    const val iabConfirmationErrorFromBackEnd = "IabPurchaseConfErrorFrmBE 5.0"
    /**
     * These abbreviated event names carry the same " 5.0" suffix as the other versioned events.
     */
    const val iabConfirmationNotReceivedFromBackEnd = "IabPurchaseConfNotRcvdFrmBE 5.0"
    const val iabTokenNotReceivedFromGoogle = "IabPurchaseTokNotRcvdFrmGgle 5.0"

    /**
     * Bare codes in the same 900xx form as the login codes.
     */
    const val codeIABFailedAlreadyInUser = "90014"
    const val codeIABFailedMethodRejected = "90015"
    const val codeIABFailedTokenReg = "90016"

    // Event Tags
    const val selectionToTV = "Device Selection To TV 5.0"
    /**
     * Events for choosing TV or mobile as the target device.
     */
    const val selectionToMobile = "Device Selection To Mobile 5.0"

    const val tagIabTracking = "IabTracking"

    /**
     * Fallback values for readings that are not known: the text "unknown", and -1 for Float, Long
     * and Int, so numeric parameters keep their type.
     */
    const val unknown = "unknown"
    const val unknownFloat: Float = -1.0f
    const val unknownLong: Long = -1
    const val unknownInt: Int = -1
    /**
     * Kept separate from "unknown", so a value that does not apply can be told apart from one that
     * could not be read.
     */
    const val notApplicable = "n/a"

    //Screen Name Parameters
    const val screenNameUserCredentialScreen = "User Credentials Screen"
    /**
     * Screen names are title-case, human-readable strings. Some TV variants are written out in
     * full, such as "Register Screen TV".
     */
    const val screenNameWatchlistScreen = "Watchlist Screen"
    const val screenNameEpgListingLiveScreen = "Epg Listing Live Screen"
    const val screenNamePersonalization = "Personalize Profile Screen"
    const val screenNameSelectSubscriptionType = "Tier Benefits Screen"
    const val screenNameRegisterScreen = "Register Screen"
    const val screenNameRegisterScreenTv = "Register Screen TV"
    const val screenNameSearchResultScreen = "Search Result Screen"
    const val screenNameSearchScreen = "Search Screen"
    const val screenNameAvatarSelection = "Select Avatar Screen"
    const val screenNameAddProfile = "Add Profile Screen"
    const val screenNameEditProfile = "Edit Profile Screen"
    const val screenNameRegistrationSelectionScreen = "Registration Selection Screen"
    const val screenNameSettingsUnregistered = "Unregistered Settings Screen"
    const val screenNameSelectProfile = "Select Profile Screen"
    const val screenNameMyDownloadsScreen = "My Downloads Screen"
    const val screenNameSettingsScreen = "Settings Screen"
    const val screenNameAssetDetailsScreenTv = "Asset Details Screen TV"
    const val screenNameAssetDetailsScreen = "Asset Details Screen"
    const val screenNameLoadingScreen = "Loading Screen"
    const val screenNameLoadingScreenTv = "Loading Screen TV"
    const val screenNameEpgGridScreen = "EPG Grid Screen"
    const val screenNameEpgListScreen = "EPG List Screen"
    const val screenNamePlayerTv = "Player TV"
    const val screenNamePlayer = "Player"
    const val screenNameLivePlayer = "Live Player"
    const val screenNameBlimPlayerCore = "Vidora Player Core"
    const val screenNameHomeScreen = "Home Screen"
    const val screenNameLiveScreen = "Live Screen"
    const val screenNameRegisteredDevices = "Registered Devices Screen"
    const val screenNameActivationCodeScreen = "Activation Code Screen"
    const val screenNameIntroScreen = "Intro Screen"
    const val screenNameChromecastScreen = "Chromecast Screen"
    const val screenNamePasswordRecoveryScreen = "Password Recovery Screen"
    /**
     * The leading space lets this be appended directly: "Register Screen" plus this suffix gives
     * "Register Screen TV", which equals screenNameRegisterScreenTv.
     */
    const val screenNameTvSuffix = " TV"

    /**
     * Feature identifiers are lowercase snake_case, unlike the title-case screen names above.
     */
    const val featureLiveTv = "live_tv"
    const val featureDownload = "download"
    const val featureAssetPlayback = "playback"
    const val featureAssetPersonalRating = "rating"
    const val featureAdminDevices = "admin_devices"
    const val featureProfile = "profile"
    const val featurePersonalization = "personalization"
    const val featureWatchlist = "watchlist"
    const val featureFreeAds = "free_ads"
}
