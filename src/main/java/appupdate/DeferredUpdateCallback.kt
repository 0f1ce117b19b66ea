/*
 * Forwards confirm and cancel to the AppUpdateSuccessListener's callback; both do nothing when it
 * is null.
 */
package appupdate

class DeferredUpdateCallback(val listener: AppUpdater.AppUpdateSuccessListener<*>) : AppUpdater.UpdateCallback {
    override fun onConfirm() {
        listener.callback?.onConfirm()
    }

    override fun cancel() {
        listener.callback?.cancel()
    }
}
