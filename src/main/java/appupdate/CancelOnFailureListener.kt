package appupdate

/**
 * Any failure of the update task ends the flow through cancel. The exception is dropped.
 */
class CancelOnFailureListener(val callback: AppUpdater.UpdateCallback?) : q9.b_2 {
    override fun onFailure(p0: java.lang.Exception) {
        callback?.cancel()
    }
}
