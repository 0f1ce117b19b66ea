/*
 * When run, redraws the downloads list row at the first holder's position; the second holder and
 * the state parameters are not read.
 */
package app.callbacks2

import com.braveno.mobile.adapters.MyDownloadsRecyclerViewAdapter
import com.braveno.mobile.offline.OfflineManager

class MyDownloadsRunnable(val holder: MyDownloadsRecyclerViewAdapter.DownloadItem, holder1: MyDownloadsRecyclerViewAdapter.DownloadItem?,
                          val adapter: MyDownloadsRecyclerViewAdapter, state: OfflineManager.VideoState) : Runnable {
    override fun run() {
        adapter.notifyItemChanged(holder.position)
    }
}
