/*
 * Pairs a hub id with its summary and asset list in a serializable holder.
 */
package com.braveno.tv.models

import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.blimcore.data.models.hub.Summary

import java.io.Serializable

data class PreFetchHub(var id: Int = 0, var summary: Summary? = null, var hubAssetList : ArrayList<Asset>? = null) : Serializable {

    companion object {
        /**
         * Pinned so saved instances still deserialize after the class changes.
         */
        private const val serialVersionUID = -9139378791903400080L
    }

}
