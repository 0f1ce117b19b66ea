/*
 * Negative option of the delete prompt; choosing it changes nothing.
 */
package com.braveno.mobile.adapters

import overlay.CancelCallback

class DownloadCancelCallback : CancelCallback {
    override fun onCancel() {
    }

}
