/*
 * Starts the tap flow for an episode's download button. When downloads are available, it
 * subscribes an AssetAction for the row's position and hands results to AssetTapHandler. Otherwise
 * it records a blocked-feature analytics event and opens the plans screen.
 */
package com.braveno.mobile.adapters

import android.view.View
import api.actions.AssetAction
import com.braveno.R
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.SDKFeature
import com.braveno.blimcore.utils.ImageUtils
import com.braveno.blimcore.utils.PrivilegesUtils
import app.callbacks.BaseActivity
import rx.subscribeWhole
import com.braveno.blimcore.data.models.asset.Asset
import rx.Observable

class DownloadClickListener(val adapter: DynamicAssetDetailsRecyclerViewAdapter, val position: Int, val holder: DynamicAssetDetailsRecyclerViewAdapter.AssetDetailsEpisodeHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (PrivilegesUtils.isDownloadsAvailable(adapter.activity)) {
            val imageUrl = ImageUtils.getPicture(adapter.asset, adapter.activity.getString(R.string.IMAGE_PROFILE_LANDSCAPE_DENSITY_HDPI), false)
            val action = AssetAction<Asset>(position, true)
            // The subscription is stored on the adapter so that CancelSubscriptionFunction can
            // unsubscribe it; a later tap overwrites the stored one.
            adapter.dataHelper = Observable.unsafeCreate(action).subscribeWhole(
                AssetTapHandler(this, imageUrl), DownloadErrorHandler, CancelSubscriptionFunction(this)
            )
        } else {
            // The event records the user's tier, and the cast below throws ClassCastException
            // unless adapter.activity is a BaseActivity.
            BlimAnalytics.fireEvent(SDKFeature.CustomEvent, mapOf("eventName" to "tapOnBlockedFeature", "featureKey" to "download", "userTier" to PrivilegesUtils.getUserTier(adapter.activity)), adapter.screenName)
            (adapter.activity as BaseActivity).showPlans(
                null,
                "Asset Details Screen",
                PrivilegesUtils.isUnregisteredUser(adapter.activity)
            )
        }
    }
}
