/*
 * Passes calls straight to the wrapped callback; used for the restart prompt when the update is
 * mandatory.
 */
package appupdate

class MandatoryUpdateCallback(val callback: AppUpdater.UpdateCallback?): AppUpdater.UpdateCallback {
    override fun onConfirm() {
        callback?.onConfirm()
    }

    override fun cancel() {
        callback?.cancel()
    }
}
