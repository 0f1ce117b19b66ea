/*
 * A cancel callback that does nothing when a cancel is reported.
 */
package com.braveno.mobile.viewmodel.views

import overlay.CancelCallback as CompletionListener

class NoOpListener : CompletionListener {
    override fun onCancel() {

    }
}
