/*
 * Runs after the subscription gate decides on a download. On success, unless the fragment bridge
 * blocks downloads, it refreshes the download button on the UI thread when a container exists. It
 * then saves the asset for offline use, fires a tryAssetDownload analytics event and marks the
 * episode's download as in process. On error or not-paid, it re-enables adapter clicks and logs.
 */
package app.callbacks2

import android.util.Log
import android.widget.FrameLayout
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.SDKFeature
import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.common.iab.SubscriptionGate
import com.braveno.mobile.adapters.DynamicAssetDetailsRecyclerViewAdapter
import com.braveno.mobile.controllers.offline.DownloadedAssetController
import com.braveno.mobile.offline.OfflineManager
import utils.SeasonUtils

class AssetDownloadCallback(val adapter: DynamicAssetDetailsRecyclerViewAdapter, val asset: Asset, val episodeAsset: Asset, val index: Int,
                            val tag: String?, val container: FrameLayout?, val state: OfflineManager.VideoState?, val progress: Int) :
    SubscriptionGate.GateCallback {
    override fun onSuccess2() {
        // When the bridge blocks the download, none of the steps below run.
        if(!adapter.fragmentBridge.shouldBlockDownload(adapter.activity)) {
            if(container != null) {
                adapter.activity.runOnUiThread(AdapterShowRunnable(adapter, container, state, progress))
            }
            DownloadedAssetController.saveAsset(asset, episodeAsset, index, System.currentTimeMillis(), adapter.activity, tag)
            // Values are nullable, so category or title may be stored as null; the map is fired to
            // BlimAnalytics as a custom event.
            val props: MutableMap<String, String?> = hashMapOf("eventName" to "tryAssetDownload")
            val id = episodeAsset.id
            if (null != id) {
                props["assetId"] = id.toString()
            }
            props["category"] = asset.category
            props["title"] = asset.title
            // Season number from the parent season, otherwise looked up in the series
            val parentSeason = episodeAsset.parentSeason
            if (null != parentSeason && null != parentSeason.number) {
                props["season"] = parentSeason.number.toString()
            } else if (null != id && null != SeasonUtils.findSeasonNumber(id, asset)) {
                props["season"] = SeasonUtils.findSeasonNumber(episodeAsset.id!!.toInt(), asset).toString()
            }

            val episodeNumber = episodeAsset.episodeNumber
            if (null != episodeNumber) {
                props["episode"] = episodeNumber.toString()
            }

            BlimAnalytics.fireEvent(SDKFeature.CustomEvent, props, adapter.screenName)

            val id1 = episodeAsset.id
            if (null != id1) {
                val idString = id1.toString()
                // The in-process mark uses the episode's id as a string, not the parent asset's
                // id.
                OfflineManager.setAssetsDownloadInProcess(idString)
            }
        }
    }

    override fun onError(code: Int, hasPendingRenewal: Boolean) {
        adapter.clickEnabled = true
        Log.d("AssetRecyViewAdap", "onSubscriptionFail")
    }

    override fun onNotPaid() {
        adapter.clickEnabled = true
        Log.d("AssetRecyViewAdap", "onSubscriptionPendExt")
    }
}
