/*
 * Forwards a confirmation to its header widget, which then removes its download; the confirmed
 * value is ignored.
 */
package com.braveno.mobile.viewmodel.views

import overlay.ConfirmCallback as ActionListener

class HeaderRefreshListener(private val widget: AssetHeaderWidget) : ActionListener {
    override fun onConfirm(value: Any?) {
        widget.removeDownload()
    }

}
