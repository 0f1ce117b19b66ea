/*
 * Forwards each emitted item to the header widget as a VideoState; an item of any other type
 * throws a ClassCastException.
 */
package app.ui.widgets

import com.braveno.mobile.offline.OfflineManager
import com.braveno.mobile.viewmodel.views.AssetHeaderWidget
import rx.functions.Action1

class AssetHeaderSubscriber<T>(val widget: AssetHeaderWidget) : Action1<T> {
    override fun call(t: T) {
        widget.onVideoStateChanged(t as OfflineManager.VideoState)
    }
}
