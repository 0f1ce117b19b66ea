/*
 * Callback with no arguments for a cancelled asset load: it hides the fragment's progress view and
 * unsubscribes the fragment's pending asset subscription, if there is one, without starting
 * playback.
 */
package com.braveno.mobile.fragments

import android.view.View

import com.braveno.blimcore.data.models.asset.Asset

internal class LaunchPlayerOnCancel(private val fragment: SettingsDownloadsFragment, private val episodeAsset: Asset?, private val sourceAsset: Asset?, private val seasonIndex: Int, private val isDownloaded: Boolean) : () -> Unit {
    override fun invoke() {
        fragment.setProgressVisibility(View.GONE)
        fragment.assetSubscription?.unsubscribe()
    }
}
