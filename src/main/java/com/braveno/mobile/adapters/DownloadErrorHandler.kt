/*
 * Error handler for the tap subscription; every Throwable is dropped without logging.
 */
package com.braveno.mobile.adapters

object DownloadErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
    }

}
