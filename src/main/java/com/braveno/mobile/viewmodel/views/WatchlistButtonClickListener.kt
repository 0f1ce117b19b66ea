/*
 * Handles taps on an AssetHeaderWidget's watchlist button. When the user's privileges allow the
 * watchlist, it logs the attempt, swaps the icon at once, and sends a delete or create request
 * chosen by the asset's current WatchlistManager membership. The subscription goes into the
 * widget's subscriptions. Success updates WatchlistManager's local state, and failure restores the
 * icon from that state. Without the privilege, it logs a blocked-feature event and opens the plans
 * screen.
 */
package com.braveno.mobile.viewmodel.views

import api.actions.WatchlistCreateObservable
import api.actions.WatchlistDeleteObservable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.braveno.R
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.SDKFeature
import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.blimcore.utils.PrivilegesUtils
import com.braveno.common.utils.WatchlistManager
import app.callbacks.BaseActivity
import rx.subscribeWhole

class WatchlistButtonClickListener(
    private val widget: AssetHeaderWidget,
    private val watchlistIcon: ImageView
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (PrivilegesUtils.isWatchListAvailable(widget.context)) {
            // No request or event is sent when the asset or its id is missing.
            val id = widget.mAsset?.id?.toInt()

            if (id != null) {
                BlimAnalytics.fireEvent(SDKFeature.CustomEvent, mapOf("eventName" to if (WatchlistManager.isInWatchlist(id)) "tryDeleteWatchlistItem" else "tryAddWatchlistItem", "assetId" to widget.mAsset?.id?.toInt()?.toString(), "text" to widget.frameLayoutWatchlistButtonContainer.findViewById<TextView>(R.id.button_text)?.text), widget.screenName)
                // The icon changes before the request finishes; the error callback sets it back
                // according to membership.
                val observable = if (WatchlistManager.isInWatchlist(id)) {
                    watchlistIcon.setImageResource(R.drawable.ic_add_watchlist)
                    WatchlistDeleteObservable(id.toString())
                } else {
                    watchlistIcon.setImageResource(R.drawable.ic_delete_profile)
                    WatchlistCreateObservable(id)
                }

                widget.subscriptions.add(
                    observable.asObservable().subscribeWhole(
                        {
                            // Unless membership changed meanwhile, this check matches the one that
                            // chose delete or create, so it picks both the event name and the
                            // local update.
                            BlimAnalytics.fireEvent(SDKFeature.CustomEvent, mapOf("eventName" to if (WatchlistManager.isInWatchlist(id)) "deleteWatchlistItemSuccess" else "addWatchlistItemSuccess", "assetId" to widget.mAsset?.id?.toInt()?.toString()), widget.screenName)
                            if (WatchlistManager.isInWatchlist(id)) {
                                WatchlistManager.removeAssetFromWatchlist(id)
                            } else {
                                // The collection's items are cast to a mutable list and appended
                                // to; when no collection exists, the safe call below yields null
                                // and the watchlist collection stays null.
                                val watchlistAssets: MutableList<Asset> = (WatchlistManager.watchlistCollection?.items as MutableList<Asset>?) ?: mutableListOf()

                                val asset = widget.mAsset
                                // Rechecked so the asset is not appended twice.
                                if (asset?.id != null && !WatchlistManager.isInWatchlist(asset.id!!.toInt())) {
                                    watchlistAssets.add(asset)
                                    WatchlistManager.watchlistCollection = WatchlistManager.watchlistCollection?.copyCollectionWithAssets(watchlistAssets)
                                }
                            }
                        },
                        {
                            BlimAnalytics.fireEvent(SDKFeature.CustomEvent, mapOf("eventName" to if (WatchlistManager.isInWatchlist(id)) "deleteWatchlistItemFail" else "addWatchlistItemFail", "assetId" to widget.mAsset?.id?.toInt()?.toString()), widget.screenName)
                            watchlistIcon.setImageResource(if (WatchlistManager.isInWatchlist(id)) R.drawable.ic_delete_profile else R.drawable.ic_add_watchlist)
                        },
                        { }
                    )
                )
            }
        } else {
            BlimAnalytics.fireEvent(SDKFeature.CustomEvent, mapOf("eventName" to "tapOnBlockedFeature", "featureKey" to "watchlist", "userTier" to PrivilegesUtils.getUserTier(widget.context)), widget.screenName)
            (widget.context as BaseActivity).showPlans(null, "Asset Details Screen", PrivilegesUtils.isUnregisteredUser(widget.context))
        }
    }
}
