/*
 * Captures a layout, state and key so the header widget's download-button update can be posted and
 * run later.
 */
package app.ui.widgets

import android.widget.FrameLayout
import com.braveno.mobile.offline.OfflineManager
import com.braveno.mobile.viewmodel.views.AssetHeaderWidget

class DownloadButtonRunnable(
    val widget: AssetHeaderWidget,
    val layout: FrameLayout,
    val state: OfflineManager.VideoState?,
    val downloadKey: String?
) : Runnable {
    override fun run() {
        widget.updateDownloadButton(layout, state, downloadKey)
    }
}
