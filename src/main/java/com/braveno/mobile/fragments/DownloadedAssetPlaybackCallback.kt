/*
 * Reacts to a subscription gate's outcome for a downloaded item. On success it loads asset details
 * for the episode, or for the whole asset when there is no episode, and opens the offline player
 * through the downloads fragment. The fragment's progress bar stays visible meanwhile. Gate
 * refusal and errors do nothing.
 */
package com.braveno.mobile.fragments

import android.view.View

import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.common.iab.SubscriptionGate
import com.braveno.mobile.models.offline.DownloadedAsset

import api.actions.AssetAction
import rx.subscribeWith

class DownloadedAssetPlaybackCallback(
            val asset: Asset,
            val fragment: SettingsDownloadsFragment,
            val downloadedAsset: DownloadedAsset,
            val launchPlayer: Boolean) : SubscriptionGate.GateCallback {
    override fun onSuccess2() {
        val episodeAsset = downloadedAsset.episodeAsset
        val seasonIndex = downloadedAsset.seasonIndex
        with (fragment) {
            // Stops when the fragment has no context, such as after it is detached, so no request
            // is made and the progress bar is not shown.
            context ?: return
            activity?.runOnUiThread { progressBar.visibility = View.VISIBLE }
            assetSubscription = subscribeWith(
                    rx.Observable.unsafeCreate(rx.internal.operators.OnSubscribeLift(AssetAction<Asset>(episodeAsset?.id ?: asset.id, false), rx.internal.operators.OperatorOnBackpressureBuffer.instance())),
                    { player ->
                        launchOfflinePlayer(player, episodeAsset, asset, seasonIndex, launchPlayer)
                    },
                    {
                        // The failure handler still launches the offline player, passing null in
                        // place of the fetched details, so playing the download does not depend on
                        // the request succeeding.
                        launchOfflinePlayer(null, episodeAsset, asset, seasonIndex, launchPlayer)
                    },
                    {
                        progressBar.visibility = View.GONE
                    })
        }
    }

    override fun onNotPaid() { }

    override fun onError(statusCode: Int, isBlim: Boolean) { }
}
