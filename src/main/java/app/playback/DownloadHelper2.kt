package app.playback

import com.braveno.Blim
import com.braveno.R
import com.braveno.mobile.offline.DownloadTracker
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.TransferListener
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import java.io.File
import java.util.UUID

/**
 * The app's download and DRM singleton: the download cache and manager, the download tracker and
 * the data source factories used for downloads and offline playback.
 */
object DownloadHelper2 {
    @JvmField
    val instance: DownloadHelper2 = this

    const val notificationChannelId = "download_channel"

    @JvmField
    val widevineUuid: UUID = C.WIDEVINE_UUID

    /** Set after a DRM session error; later DRM session managers force Widevine L3. */
    @JvmField
    var initialized = false

    /** Set after a DRM session error in the phone player; playback keeps to standard definition. */
    @JvmField
    var lockStandardDefinition = false

    @JvmField
    var offlineManager: DownloadTracker? = null

    @JvmField
    var downloadManager: DownloadManager? = null

    private var databaseProvider: ExoDatabaseProvider? = null
    private var downloadCache: Cache? = null

    /** Builds the cache, the download manager and the tracker once; later calls do nothing. */
    @Synchronized
    fun initialize() {
        if (downloadManager != null) return
        val context = Blim.instance ?: return
        val manager = DownloadManager(context, getDatabaseProvider(), getCache(),
                createHttpDataSourceFactory(null))
        downloadManager = manager
        offlineManager = DownloadTracker(context, buildCacheDataSourceFactory(), manager)
    }

    @Synchronized
    private fun getDatabaseProvider(): ExoDatabaseProvider {
        return databaseProvider ?: ExoDatabaseProvider(Blim.instance).also { databaseProvider = it }
    }

    @Synchronized
    fun getCache(): Cache {
        return downloadCache ?: SimpleCache(
                File(Blim.instance.getExternalFilesDir(null) ?: Blim.instance.filesDir, "downloads"),
                NoOpCacheEvictor(), getDatabaseProvider()).also { downloadCache = it }
    }

    fun createHttpDataSourceFactory(listener: TransferListener?): HttpDataSource.Factory {
        return DefaultHttpDataSourceFactory(Blim.instance.getString(R.string.player_user_agent), listener)
    }

    /** Reads from the download cache only; misses go to upstream without being written. */
    fun createCacheDataSourceFactory(upstream: DataSource.Factory, cache: Cache): CacheDataSourceFactory {
        return CacheDataSourceFactory(cache, upstream, FileDataSource.Factory(), null,
                CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null)
    }

    private fun buildCacheDataSourceFactory(): DataSource.Factory {
        return createCacheDataSourceFactory(
                DefaultDataSourceFactory(Blim.instance, createHttpDataSourceFactory(null)), getCache())
    }

    /** The renderers factory for players and download helpers; extension renderers are preferred when asked. */
    fun buildDataSourceFactory(preferExtensionRenderer: Boolean): RenderersFactory {
        return DefaultRenderersFactory(Blim.instance).setExtensionRendererMode(
                if (preferExtensionRenderer) DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                else DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
    }

    fun buildRenderers(preferExtensionRenderer: Boolean): RenderersFactory {
        return buildDataSourceFactory(preferExtensionRenderer)
    }
}
