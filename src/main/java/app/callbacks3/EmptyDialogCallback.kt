/*
 * Update-dialog callback that ignores both confirm and cancel.
 */
package app.callbacks3

import appupdate.AppUpdater

class EmptyDialogCallback : AppUpdater.UpdateCallback {
    override fun onConfirm() {
    }
    override fun cancel() {
    }
}
