/*
 * Forwards any failure of an update flow task to the caller's cancel() and ignores the exception.
 */
package appupdate

class CancelOnFailureListener(val callback: AppUpdater.UpdateCallback?) : com.google.android.play.core.tasks.OnFailureListener {
    override fun onFailure(p0: java.lang.Exception) {
        callback?.cancel()
    }
}
