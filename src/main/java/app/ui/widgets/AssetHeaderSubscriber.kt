package app.ui.widgets

import com.braveno.mobile.offline.OfflineManager
import com.braveno.mobile.viewmodel.views.AssetHeaderWidget
import sc.b_2

class AssetHeaderSubscriber<T>(val widget: AssetHeaderWidget) : b_2<T> {
    override fun call_2(t: T) {
        // Each emitted value must be a VideoState; anything else throws ClassCastException.
        widget.onVideoStateChanged(t as OfflineManager.VideoState)
    }
}
