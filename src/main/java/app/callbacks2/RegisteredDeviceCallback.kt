/*
 * Confirm handler for deleting a device: position -1 reports -1 with an empty session id,
 * otherwise the row's session id is passed; a null session id sends nothing.
 */
package app.callbacks2

import overlay.ConfirmCallback
import com.braveno.mobile.adapters.RegisteredDevicesRecyclerViewAdapter

class RegisteredDeviceCallback(val adapter: RegisteredDevicesRecyclerViewAdapter, val position: Int): ConfirmCallback {
    override fun onConfirm(aVoid: Any?) {
        if(position == -1) {
            adapter.onDeleteListener?.invoke(-1, "")
        } else {
            val sessionId = adapter.devicesList[position].sessionId
            sessionId?.let {
                adapter.onDeleteListener?.invoke(position, it)
            }
        }
    }
}
