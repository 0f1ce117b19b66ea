package com.braveno.mobile.adapters

import app.ui.view.OptionListener
import com.braveno.blimcore.data.models.asset.Asset

class DownloadConfirmCallback(val handler: AssetTapHandler, val asset: Asset) : OptionListener {
    /**
     * The selected value is ignored, and any choice of this option deletes the asset's download.
     */
    override fun onSelected(value: Any?) {
        DynamicAssetDetailsRecyclerViewAdapter.deleteDownloadedAsset(
            handler.listener.adapter,
            asset.id
        )
    }

}
