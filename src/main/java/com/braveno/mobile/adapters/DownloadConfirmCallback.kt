/*
 * Positive option of the downloaded-episode dialog: confirming deletes that episode's download
 * through the handler's adapter and ignores the value passed in.
 */
package com.braveno.mobile.adapters

import overlay.ConfirmCallback
import com.braveno.blimcore.data.models.asset.Asset

class DownloadConfirmCallback(val handler: AssetTapHandler, val asset: Asset) : ConfirmCallback {
    override fun onConfirm(value: Any?) {
        DynamicAssetDetailsRecyclerViewAdapter.deleteDownloadedAsset(
            handler.listener.adapter,
            asset.id
        )
    }

}
