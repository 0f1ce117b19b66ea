package app.ads

import tasks.FailureListener

internal class ManagerFailureListener(private val holder: AdsHolder) :
    FailureListener {
    override fun onFailure(e: Exception) {
        // With no listener set, failures pass without any effect.
        if (holder.listener != null) {
            e.toString()
        }
    }
}
