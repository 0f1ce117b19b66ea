/*
 * Consumes a touch only while the page model's adapter reports a pending rebind; with no adapter,
 * the touch passes through.
 */
package app.ui.bindings

import android.view.MotionEvent
import android.view.View
import com.braveno.mobile.viewmodel.AssetPageViewModel

class AssetDetailsTouchListener(val model: AssetPageViewModel) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        val adapter = model.adapter
        return if (adapter == null) false else adapter.rebindPending
    }
}
