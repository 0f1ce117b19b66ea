/*
 * Obtains and stores an offline DRM license for one asset from its DASH manifest. run loads the
 * manifest, takes a representation from its first period and derives DRM init data from it. It
 * passes that data to the license helper and saves the base64 result in local preferences.
 * Outcomes go to OfflineManager.statusCallback with assetId and premium.
 */
package zenretro

import android.content.Context
import android.net.Uri
import android.util.Base64
import app.playback.DownloadHelper2
import com.braveno.Blim
import com.braveno.common.utils.LocalPrefManager
import com.braveno.mobile.offline.OfflineManager
import com.google.android.exoplayer2.drm.DrmInitData as b_2
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.Format as d_2
import com.google.android.exoplayer2.source.dash.DashUtil as c_2
import com.google.android.exoplayer2.source.dash.manifest.Period as f_2
import com.google.android.exoplayer2.source.dash.manifest.Representation as i_2
import com.google.android.exoplayer2.Format as x_2

/**
 * premium is not read here; it is only passed back in each statusCallback call.
 */
class LicenseSaveTask(private val uri: Uri?, private val assetId: String, private  val premium: Boolean) : Runnable{

    override fun run() {
        try {
            // With no uri, the manifest address comes from the downloadedAssetList preferences,
            // keyed by assetId.
            val uriToUse = uri ?: Uri.parse(Blim.instance?.getSharedPreferences("downloadedAssetList", Context.MODE_PRIVATE)?.getString(assetId, "") ?: "" )
            // The cast throws if the factory is another type, and the catch below then reports
            // failure.
            val source = (DownloadHelper2.instance.createHttpDataSourceFactory(null) as HttpDataSource.Factory).createDataSource()
            if (source == null) {
                OfflineManager.statusCallback?.invoke(false, assetId, premium)
                return
            }
            val manifest = c_2.loadManifest(source, uriToUse)
            val period: f_2 = manifest.getPeriod(0)
            // Track type 2 is tried first, 1 is the fallback
            var trackType = 2
            var trackGroup: i_2? = period.adaptationSets.getOrNull(period.getAdaptationSetIndex(2))?.representations?.firstOrNull()
            if (trackGroup == null) {
                // If neither track type has a representation, run returns without calling
                // statusCallback.
                trackGroup = period.adaptationSets.getOrNull(period.getAdaptationSetIndex(1))?.representations?.firstOrNull() ?: return
                trackType = 1
            }
            val adaptation: x_2 = trackGroup.format

            val extractor: d_2? = c_2.loadSampleFormat(source, trackType, trackGroup)
            val representation = extractor

            // A sample format read from the stream is merged with the manifest format; otherwise
            // the manifest format supplies the DRM data.
            val drmInitData: b_2? =
                if(representation != null) representation.copyWithManifestFormatInfo(adaptation).drmInitData
                else adaptation.drmInitData

            // Null DRM data ends run without any callback.
            if (drmInitData != null) {
                val assetLicense = Base64.encodeToString(OfflineManager.zenreTroHelper.value.downloadLicense(x_2.Builder().setDrmInitData(drmInitData).build()), Base64.DEFAULT)
                if (assetLicense.isNotEmpty()) {

                    val key = "movieLicense$assetId"
                    if(OfflineManager.canSaveOffline)
                        // Saving depends on canSaveOffline, but success is reported either way.
                        LocalPrefManager.saveString(key, assetLicense, "offLic")
                    OfflineManager.statusCallback?.invoke(true, assetId, premium)

                } else
                    OfflineManager.statusCallback?.invoke(false, assetId, premium)

            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            OfflineManager.statusCallback?.invoke(false, assetId, premium)
        }

    }
}
