/*
 * Wraps one adapter call in a Runnable, so the download button refresh can be posted to the UI
 * thread with its arguments captured.
 */
package app.callbacks2

import android.widget.FrameLayout
import com.braveno.mobile.adapters.DynamicAssetDetailsRecyclerViewAdapter
import com.braveno.mobile.offline.OfflineManager

class AdapterShowRunnable(val adapter: DynamicAssetDetailsRecyclerViewAdapter, val layout: FrameLayout,
                          val state: OfflineManager.VideoState?, val index: Int): Runnable {
    override fun run() {
        adapter.updateDownloadButton(layout, state, index)
    }
}
