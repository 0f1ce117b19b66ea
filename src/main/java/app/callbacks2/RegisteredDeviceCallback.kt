package app.callbacks2

import app.ui.view.ResultListener
import com.braveno.mobile.adapters.RegisteredDevicesRecyclerViewAdapter

class RegisteredDeviceCallback(val adapter: RegisteredDevicesRecyclerViewAdapter, val position: Int): ResultListener {
    override fun onResult(aVoid: Any?) {
        // Position -1 reports with an empty session id instead of indexing devices.
        if(position == -1) {
            adapter.onDeleteListener?.invoke(-1, "")
        } else {
            val sessionId = adapter.devices[position].sessionId
            // A device without a session id triggers no delete callback.
            sessionId?.let {
                adapter.onDeleteListener?.invoke(position, it)
            }
        }
    }
}
