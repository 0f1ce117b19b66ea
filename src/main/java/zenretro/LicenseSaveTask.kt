package zenretro

import android.content.Context
import android.net.Uri
import android.util.Base64
import app.playback.DownloadHelper2
import com.braveno.Blim
import com.braveno.common.utils.LocalPrefManager
import com.braveno.mobile.offline.OfflineManager
import com.google.android.exoplayer2.drm.b_2
import com.google.android.exoplayer2.upstream.HttpDataSource
import p5.d_2
import q5.c_2
import r5.f_2
import r5.i_2
import u4.x_2

/**
 * Reports the outcome for assetId and premium through OfflineManager.statusCallback.
 */
class LicenseSaveTask(private val uri: Uri?, private val assetId: String, private  val premium: Boolean) : Runnable{

    override fun run() {
        try {
            // Without a uri, reads the one stored under assetId; a missing entry parses to an
            // empty Uri.
            val uriToUse = uri ?: Uri.parse(Blim.instance?.getSharedPreferences("downloadedAssetList", Context.MODE_PRIVATE)?.getString(assetId, "") ?: "" )
            val source = (DownloadHelper2.instance.createHttpDataSourceFactory(null) as HttpDataSource.a_2).a()
            if (source == null) {
                OfflineManager.statusCallback?.invoke(false, assetId, premium)
                return
            }
            val manifest = c_2.d(source, uriToUse)
            val period: f_2 = manifest.b(0)
            // Track type 2 is tried first, 1 is the fallback
            var trackType = 2
            var trackGroup: i_2? = c_2.a(period, 2)
            if (trackGroup == null) {
                // When neither track type yields a group, the task returns without any callback.
                trackGroup = c_2.a(period, 1) ?: return
                trackType = 1
            }
            val adaptation: x_2 = trackGroup.d

            val extractor: d_2? = c_2.b(source, trackType, trackGroup, false)
            val representation = extractor?.i?.get(0)

            val drmInitData: b_2? =
                if(representation != null) representation.b(adaptation).p
                else adaptation.p

            // A null drmInitData also ends the task without any callback.
            if (drmInitData != null) {
                val assetLicense = Base64.encodeToString(OfflineManager.zenreTroHelper.value.a(drmInitData), Base64.DEFAULT)
                if (assetLicense.isNotEmpty()) {

                    val key = "movieLicense$assetId"
                    // Success is reported even when canSaveOffline() is false and nothing is
                    // stored.
                    if(OfflineManager.canSaveOffline())
                        LocalPrefManager.saveString(key, assetLicense, "offLic")
                    OfflineManager.statusCallback?.invoke(true, assetId, premium)

                } else
                    OfflineManager.statusCallback?.invoke(false, assetId, premium)

            }
        } catch (ex: Exception) {
            // Any exception becomes a failure callback.
            ex.printStackTrace()
            OfflineManager.statusCallback?.invoke(false, assetId, premium)
        }

    }
}
