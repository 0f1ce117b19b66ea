/*
 * Unsubscribes the adapter's stored dataHelper; does nothing when it is null.
 */
package com.braveno.mobile.adapters

class CancelSubscriptionFunction(val listener: DownloadClickListener) : () -> Unit {

    override fun invoke() {
        listener.adapter.dataHelper?.unsubscribe()
    }
}
