/*
 * Tracks offline (downloaded) video assets and publishes their state as VideoState events on
 * videoStateSubject. Download events from DownloadHelper2's offline manager and a 2.5-second poll
 * of running downloads are turned into events, with each download URI mapped back to a video id
 * through the downloadedAssetList preferences. getVideoState builds a state on demand from the
 * removing and downloading preference lists, the download index and the remaining duration of the
 * stored license. initialize wires the listener, poll and license callback; release undoes them.
 * Offline content and licenses are only read or saved when canSaveOffline is true.
 */
package com.braveno.mobile.offline

import android.app.Application
import android.net.Uri
import android.util.Base64
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.braveno.Blim
import com.braveno.blimcore.data.managers.TrackingManager
import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.blimcore.utils.DeviceUtils
import com.braveno.common.utils.LocalPrefManager
import com.google.android.exoplayer2.drm.OfflineLicenseHelper
import rx.subscribeAndForget
import rx.subscribeWhole
import rx.Observable
import rx.Subscription
import app.playback.DownloadHelper2
import app.playback.DrmLicenseProvider
import rx.subjects.PublishSubject
import java.util.concurrent.TimeUnit

object OfflineManager {
    /**
     * Set by initialize and cleared by release; arguments are success, video id and availability.
     * A success without availability emits nothing.
     */
    var statusCallback: ((Boolean, String, Boolean) -> Unit)? = null

    /**
     * Events carry the video id, so subscribers filter by id; an unmapped URI yields an empty id.
     */
    val videoStateSubject = PublishSubject.create<VideoState>()
    private var downloadSubscription: Subscription? = null
    /**
     * Created on first use and shared by the license helper below.
     */
    val drmCallback: Lazy<DrmLicenseProvider> = lazy {
        DrmLicenseProvider(
            "", DownloadHelper2
                .createHttpDataSourceFactory(null)
        )
    }
    /**
     * Used by getVideoState to read the remaining license duration from stored license bytes.
     */
    val zenreTroHelper: Lazy<OfflineLicenseHelper> = lazy {
        OfflineLicenseHelper(
            DownloadHelper2.widevineUuid,
            // Devices with the player bug use a different media DRM provider.
            if (DeviceUtils.hasPlayerBug()) FrameworkMediaDrm.DEFAULT_PROVIDER else FrameworkMediaDrm.DEFAULT_PROVIDER,
            drmCallback.value,
            null, DrmSessionEventListener.EventDispatcher()
        )
    }
    /**
     * Computed once: false only when the tracking manager reports a TV; a missing manager or flag
     * counts as not TV, so saving is allowed.
     */
    private val canSaveOfflineValue: Lazy<Boolean> = lazy {
        !(TrackingManager.getInstance()?.isTV ?: false)
    }

    /**
     * Fields are mutable; progress stays 0 except in polled DOWNLOADING events, which carry the
     * percent downloaded.
     */
    class VideoState(
        var state: State,
        var videoId: String,
        var progress: Float = 0f
    ) {
        enum class State {
            NORMAL,
            QUEUED,
            DOWNLOADING,
            DOWNLOADED,
            REMOVING,
            LICENSE_EXPIRED,
            LICENSE_DOWNLOADING,
            LICENSE_DOWNLOAD_ERROR,
            DOWNLOAD_ERROR,
        }
    }

    interface DownloadListener {
        fun onDownloadQueued(uri: Uri)

        fun onDownloadInProgress(
            removing: Boolean,
            uri: Uri
        )

        fun onDownloadStateChanged(
            removed: Boolean,
            uri: Uri,
            errorCode: Int
        )
    }

    /**
     * Turns the offline manager's URI-based callbacks into id-based events by looking up the URI
     * in the downloadedAssetList preferences.
     */
    class DownloadStateListener : DownloadListener {
        override fun onDownloadQueued(uri: Uri) {
            videoStateSubject.onNext(
                VideoState(
                    VideoState.State.QUEUED,
                    Blim.instance?.getSharedPreferences(
                        "downloadedAssetList",
                        Application.MODE_PRIVATE
                    )?.getString(uri.toString(), "") ?: ""
                )
            )
        }

        override fun onDownloadInProgress(
            removing: Boolean,
            uri: Uri
        ) {
            videoStateSubject.onNext(
                VideoState(
                    if (removing) VideoState.State.REMOVING else VideoState.State.DOWNLOADING,
                    Blim.instance?.getSharedPreferences(
                        "downloadedAssetList",
                        Application.MODE_PRIVATE
                    )?.getString(uri.toString(), "") ?: ""
                )
            )
        }

        /**
         * Error code 4 gives DOWNLOAD_ERROR and 5 gives NORMAL whatever removed says; any other
         * code gives NORMAL after a removal and DOWNLOADED otherwise.
         */
        override fun onDownloadStateChanged(
            removed: Boolean,
            uri: Uri,
            errorCode: Int
        ) {
            when (errorCode) {
                4 -> {
                    videoStateSubject.onNext(
                        VideoState(
                            VideoState.State.DOWNLOAD_ERROR,
                            Blim.instance?.getSharedPreferences(
                                "downloadedAssetList",
                                Application.MODE_PRIVATE
                            )?.getString(uri.toString(), "") ?: ""
                        )
                    )
                }
                5 -> {
                    videoStateSubject.onNext(
                        VideoState(
                            VideoState.State.NORMAL,
                            Blim.instance?.getSharedPreferences(
                                "downloadedAssetList",
                                Application.MODE_PRIVATE
                            )?.getString(uri.toString(), "") ?: ""
                        )
                    )
                }
                else -> {
                    videoStateSubject.onNext(
                        VideoState(
                            if (removed) VideoState.State.NORMAL else VideoState.State.DOWNLOADED,
                            Blim.instance?.getSharedPreferences(
                                "downloadedAssetList",
                                Application.MODE_PRIVATE
                            )?.getString(uri.toString(), "") ?: ""
                        )
                    )
                }
            }
        }
    }

    val canSaveOffline: Boolean
        get() {
            return canSaveOfflineValue.value
        }

    /**
     * When saving is not allowed the content is silently dropped.
     */
    fun saveOfflineContent(assetId: String, droxJson: String?) {
        if (canSaveOffline) {
            LocalPrefManager.saveString(assetId, droxJson, "offContent")
        }
    }

    /**
     * Returns an empty string both when saving is not allowed and when nothing is stored for the
     * id.
     */
    @JvmStatic
    fun getOfflineContent(assetId: String): String {
        if (canSaveOffline) {
            return Blim.instance?.getSharedPreferences(
                "offContent",
                Application.MODE_PRIVATE
            )?.getString(assetId, "") ?: ""
        }
        return ""
    }

    /**
     * getVideoState calls this with the key "movieLicense" plus the video id; the value is Base64
     * text of the license bytes.
     */
    fun getZenreTro(assetId: String): String {
        if (canSaveOffline) {
            return Blim.instance?.getSharedPreferences(
                "offLic",
                Application.MODE_PRIVATE
            )?.getString(assetId, "") ?: ""
        }
        return ""
    }

    fun setAssetsDownloadInProcess(assetId: String?) {
        LocalPrefManager.saveBoolean(assetId, true, "assetsDownloadInProcess")
    }

    /**
     * Reads the flag and then removes it, so the stored value is consumed by this call.
     */
    fun consumeAssetsDownloadInProcess(assetId: String): Boolean {
        val boolean = LocalPrefManager.getBoolean2(
            assetId,
            false,
            "assetsDownloadInProcess"
        )
        LocalPrefManager.remove(assetId, "assetsDownloadInProcess")
        return boolean
    }

    /**
     * Each call adds a new DownloadStateListener, so calling it twice without release duplicates
     * every listener event; release clears them all.
     */
    fun initialize() {
        subscribeDownloadStatus()
        val downloadStateListener = DownloadStateListener()
        DownloadHelper2.initialize()
        DownloadHelper2.offlineManager?.listeners?.add(
            downloadStateListener
        )
        // Only a failure or an available success emits; a success with available false changes
        // nothing.
        statusCallback = { success: Boolean, videoIdLicense: String, available: Boolean ->
            if (success) {
                if (available) {
                    videoStateSubject.onNext(
                        VideoState(
                            VideoState.State.DOWNLOADED,
                            videoIdLicense
                        )
                    )
                }
            } else {
                videoStateSubject.onNext(
                    VideoState(
                        VideoState.State.LICENSE_DOWNLOAD_ERROR,
                        videoIdLicense
                    )
                )
            }
        }
    }

    /**
     * Initializes the helper first so the offline manager exists before it is queried; a null
     * manager counts as not downloaded.
     */
    fun isAssetAvailable(assetId: String?): Boolean {
        DownloadHelper2.initialize()
        return DownloadHelper2.offlineManager?.isDownloaded(assetId) == true
    }

    fun startDownload(
        name: String?,
        uri: Uri?,
        asset: Asset
    ) {
        DownloadHelper2.initialize()
        // The same call both starts and removes a download, depending on the manager's current
        // state for the asset.
        DownloadHelper2.offlineManager?.downloadOrRemove(
            name,
            uri,
            "mpd",
            DownloadHelper2
                .buildDataSourceFactory(false),
            asset
        )
    }

    /**
     * Checks run in order: removing, then downloaded with a license of more than 60 seconds left,
     * then still downloading. For example, a downloaded asset with 45 seconds of license left
     * yields LICENSE_EXPIRED, and one not in the download index yields NORMAL.
     */
    fun getVideoState(videoId: String): VideoState {
        DownloadHelper2.initialize()
        // The removingAssetList entry is only consulted when the offline manager exists; any
        // non-empty value means removal is in progress.
        val isRemoving =
            if (DownloadHelper2.offlineManager != null) {
                (Blim.instance?.getSharedPreferences(
                    "removingAssetList",
                    Application.MODE_PRIVATE
                )?.getString(videoId, "") ?: "").isNotEmpty()
            } else false
        if (isRemoving) {
            return VideoState(VideoState.State.REMOVING, videoId)
        } else if (isAssetAvailable(videoId)) {
            // A missing license, a decode failure or an exception from the helper all count as
            // invalid and give LICENSE_EXPIRED.
            val isLicenseValid = try {
                val license = getZenreTro("movieLicense$videoId")
                if (license.isNotEmpty()) {
                    val byte = Base64.decode(license, Base64.DEFAULT)
                    val key = zenreTroHelper.value.getLicenseDurationRemainingSec(byte)
                    // The first value of the pair is compared; exactly 60 seconds remaining is
                    // already treated as expired.
                    key.first > 60
                } else false
            } catch (exception: Exception) {
                exception.printStackTrace()
                false
            }
            return if (isLicenseValid) {
                DownloadHelper2.initialize()
                val manager = DownloadHelper2.offlineManager
                var downloading = false
                if (manager != null) {
                    try {
                        // The downloadingAssetList entry for a video id holds the download URI as
                        // a string; an empty value means no download is recorded.
                        val isDownloading = LocalPrefManager.getString2(
                            videoId,
                            "",
                            "downloadingAssetList"
                        ).isNotEmpty()
                        val uri = Uri.parse(
                            LocalPrefManager.getString2(
                                videoId,
                                "",
                                "downloadingAssetList"
                            )
                        )
                        // Only consulted when an entry exists; a URI unknown to the manager leaves
                        // the entry in place.
                        val shouldRemove = if (isDownloading) {
                            val download = manager.downloads[uri]
                            // Completed, or failed with almost all of the data downloaded.
                            download?.let {
                                // Example: state 4 at 99 percent counts as finished and clears the
                                // entry, state 4 at 98 percent does not.
                                it.state == 3 || it.state == 4 && it.percentDownloaded > 98
                            } ?: false
                        } else false
                        if (shouldRemove) {
                            if (videoId.isNotEmpty()) {
                                // Both the id-keyed and the URI-keyed entries are removed so
                                // neither lookup reports the download afterwards.
                                LocalPrefManager.remove(
                                    videoId,
                                    "downloadingAssetList"
                                )
                                LocalPrefManager.remove(
                                    uri.toString(),
                                    "downloadingAssetList"
                                )
                            }
                        }
                        // Read again after the possible removal, so a finished download is
                        // reported as DOWNLOADED in this same call.
                        downloading = LocalPrefManager.getString2(
                            videoId,
                            "",
                            "downloadingAssetList"
                        ).isNotEmpty()
                    } catch (e: Exception) {
                        // Ignored; the asset is then reported by the last known download flag.
                    }
                }
                VideoState(
                    if (downloading) VideoState.State.DOWNLOADING else VideoState.State.DOWNLOADED,
                    videoId
                )
            } else {
                VideoState(VideoState.State.LICENSE_EXPIRED, videoId)
            }
        } else {
            return VideoState(VideoState.State.NORMAL, videoId)
        }
    }

    /**
     * Clears every listener on the offline manager, not only those added by initialize, and stops
     * the poll before that.
     */
    fun release() {
        unsubscribeDownloadStatus()
        DownloadHelper2.initialize()
        val manager = DownloadHelper2.offlineManager
        if (manager != null && manager.listeners.isNotEmpty()) {
            manager.listeners.clear()
        }
        statusCallback = null
    }

    /**
     * Guarded so repeated calls do not start a second poll while one is active.
     */
    fun subscribeDownloadStatus() {
        val downloadSub = downloadSubscription
        if (downloadSub == null || downloadSub.isUnsubscribed) {
            // Polls the running downloads every 2.5 seconds.
            val interval = Observable.interval(2500L, TimeUnit.MILLISECONDS)
            // Buffering keeps ticks from being dropped if the handler falls behind.
            downloadSubscription = interval.unsubscribeOn(rx.schedulers.Schedulers.computation())
                .onBackpressureBuffer()
                .subscribeWhole(
                    {
                        DownloadHelper2.initialize()
                        // Each running download emits a DOWNLOADING event with its percent, mapped
                        // to a video id through downloadedAssetList; with no running downloads a
                        // tick emits nothing.
                        DownloadHelper2.downloadManager?.currentDownloads?.forEach { download ->
                            videoStateSubject.onNext(
                                VideoState(
                                    VideoState.State.DOWNLOADING,
                                    Blim.instance?.getSharedPreferences(
                                        "downloadedAssetList",
                                        Application.MODE_PRIVATE
                                    )?.getString(download.request.uri.toString(), "") ?: "",
                                    download.percentDownloaded
                                )
                            )
                        }
                    },
                    {},
                    {
                        videoStateSubject.subscribeAndForget()
                    })
        }
    }

    /**
     * Leaves the old subscription object in place; subscribeDownloadStatus sees it as unsubscribed
     * and starts a new poll.
     */
    fun unsubscribeDownloadStatus() {
        val downloadSub = downloadSubscription
        if (downloadSub != null && !downloadSub.isUnsubscribed) {
            downloadSub.unsubscribe()
        }
    }
}
