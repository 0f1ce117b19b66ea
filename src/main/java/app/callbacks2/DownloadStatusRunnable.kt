/*
 * When run, asks the adapter to redraw the row at the episode download state's position through
 * notifyItemChanged, so RecyclerView rebinds that row.
 */
package app.callbacks2

import com.braveno.mobile.adapters.DynamicAssetDetailsRecyclerViewAdapter
import com.braveno.mobile.offline.OfflineManager

class DownloadStatusRunnable(val callback: DynamicAssetDetailsRecyclerViewAdapter.EpisodeDownloadState, val adapter: DynamicAssetDetailsRecyclerViewAdapter,
                             state: OfflineManager.VideoState) : Runnable {
    override fun run() {
        adapter.notifyItemChanged(callback.position)
    }
}
