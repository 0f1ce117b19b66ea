package com.braveno.mobile.viewmodel.views

import listeners.ActionListener

/**
 * Any action, whatever its value, removes the header widget's download.
 */
class HeaderRefreshListener(private val widget: AssetHeaderWidget) : ActionListener {
    override fun onAction(value: Any?) {
        widget.removeDownload()
    }

}
