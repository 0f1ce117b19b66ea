/*
 * Handles the asset emitted for a tapped download button by choosing an action from that episode's
 * current entry in the adapter's episodeStates map. A queued or downloading episode is deleted at
 * once. A downloaded one is deleted only after the user confirms through a MessageDialog. A normal
 * or failed one goes to the adapter's subscription gate. An asset with no state entry, or with a
 * state not listed here, causes nothing to happen.
 */
package com.braveno.mobile.adapters

import com.braveno.R
import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.mobile.fragments.MessageDialog
import com.braveno.mobile.offline.OfflineManager

/**
 * listener supplies the adapter, the row's holder and its position, and imageUrl is passed on
 * unchanged to the subscription gate.
 */
class AssetTapHandler(
    val listener: DownloadClickListener,
    val imageUrl: String
) : (Asset) -> Unit {
    override fun invoke(asset: Asset) {

        // The state is read through safe calls, so a missing entry logs null instead of throwing.
        android.util.Log.d("download",
            "Click on ITEM, state = " + (listener.adapter.episodeStates[asset.id]?.state?.state)
        )

        // Each branch looks the state up again by asset.id; only the first matching branch runs.
        if (listener.adapter.episodeStates.get(asset.id)?.state?.state == OfflineManager.VideoState.State.QUEUED) {
            DynamicAssetDetailsRecyclerViewAdapter.deleteDownloadedAsset(
                listener.adapter,
                asset.id
            )
        } else if (listener.adapter.episodeStates.get(asset.id)?.state?.state == OfflineManager.VideoState.State.NORMAL) {

            (listener.adapter).apply {
                // Inside apply, this.asset is the adapter's asset, while bare asset is the tapped
                // one because the parameter shadows the property. A NORMAL episode reaches the
                // gate with its download container, its row position and no preset state.
                showSubscriptionGate(
                    this,
                    this.asset,
                    asset,
                    seasonIndex,
                    imageUrl,
                    listener.holder.frameLayoutDownload,
                    null,
                    listener.position
                )
            }

        }  else if (listener.adapter.episodeStates.get(asset.id)?.state?.state == OfflineManager.VideoState.State.DOWNLOADING) {

            DynamicAssetDetailsRecyclerViewAdapter.deleteDownloadedAsset(
                listener.adapter,
                asset.id
            )

        }  else if (listener.adapter.episodeStates.get(asset.id)?.state?.state == OfflineManager.VideoState.State.DOWNLOADED) {

            // The dialog's message is empty, so only the header says what confirming does;
            // DownloadConfirmCallback performs the delete and DownloadCancelCallback does nothing.
            val dialog = MessageDialog(
                listener.adapter.activity
            )

            dialog.showMetadata(
                hashMapOf(
                    "type" to "text",
                    "header" to listener.adapter.activity.getString(R.string.msg_download_dialog_title),
                    "message" to ""
                )
            )

            dialog.showOption(
                listener.adapter.activity.getString(R.string.msg_download_dialog_positive),
                DownloadConfirmCallback(
                    this,
                    asset
                )
            )
            dialog.showChoice(
                listener.adapter.activity.getString(R.string.msg_download_dialog_negative),
                DownloadCancelCallback()
            )

            dialog.show()

        } else if (listener.adapter.episodeStates.get(asset.id)?.state?.state == OfflineManager.VideoState.State.LICENSE_EXPIRED
            || listener.adapter.episodeStates.get(asset.id)?.state?.state == OfflineManager.VideoState.State.LICENSE_DOWNLOAD_ERROR
            || listener.adapter.episodeStates.get(asset.id)?.state?.state == OfflineManager.VideoState.State.DOWNLOAD_ERROR) {

            // With an id, the gate gets the download container, the row position and a new
            // LICENSE_DOWNLOADING state at progress 0f, keyed by the id's string form. Without an
            // id, it gets no view, no state and position -1.
            asset.id?.let {
                (listener.adapter).apply {
                    showSubscriptionGate(
                        this,
                        this.asset,
                        asset,
                        seasonIndex,
                        imageUrl,
                        listener.holder.frameLayoutDownload,
                        OfflineManager.VideoState(
                            OfflineManager.VideoState.State.LICENSE_DOWNLOADING,
                            it.toString(),
                            0f
                        ),
                        listener.position
                    )
                }
            } ?: run {
                (listener.adapter).apply {
                    showSubscriptionGate(
                        this,
                        this.asset,
                        asset,
                        seasonIndex,
                        imageUrl,
                        null,
                        null,
                        -1
                    )
                }
            }

        }
    }
}
