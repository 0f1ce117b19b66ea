/*
 * Callback for a failed asset load: it ignores the Throwable, hides the fragment's progress view
 * and unsubscribes the fragment's pending asset subscription, if any, so nothing is played.
 */
package com.braveno.mobile.fragments

import android.view.View

import com.braveno.blimcore.data.models.asset.Asset

internal class LaunchPlayerOnError(private val fragment: SettingsDownloadsFragment, private val episodeAsset: Asset?, private val sourceAsset: Asset?, private val seasonIndex: Int, private val isDownloaded: Boolean) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        fragment.setProgressVisibility(View.GONE)
        fragment.assetSubscription?.unsubscribe()
    }
}
