/*
 * Callback that takes a loaded Asset, hides the downloads screen's progress view, then asks the
 * fragment to play that asset with the stored episode, season index and download flag.
 */
package com.braveno.mobile.fragments

import android.view.View

import com.braveno.blimcore.data.models.asset.Asset

internal class LaunchPlayerOnAssetLoaded(private val fragment: SettingsDownloadsFragment, private val episodeAsset: Asset?, private val sourceAsset: Asset?, private val seasonIndex: Int, private val isDownloaded: Boolean) : (Asset) -> Unit {
    override fun invoke(asset: Asset) {
        fragment.setProgressVisibility(View.GONE)
        fragment.launchPlayer(asset, episodeAsset, seasonIndex, isDownloaded)
    }
}
