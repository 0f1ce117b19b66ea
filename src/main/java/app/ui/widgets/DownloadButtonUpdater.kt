/*
 * Runs the header's download-button update on its own container with the captured state and no
 * key.
 */
package app.ui.widgets

import com.braveno.mobile.offline.OfflineManager
import com.braveno.mobile.viewmodel.views.AssetHeaderWidget

class DownloadButtonUpdater(
    val widget: AssetHeaderWidget,
    val state: OfflineManager.VideoState
) : Runnable {
    override fun run() {
        widget.updateDownloadButton(widget.frameLayoutDownloadButtonContainer, state, null)
    }
}
