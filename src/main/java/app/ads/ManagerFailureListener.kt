/*
 * Task failure callback that stringifies the exception only while the shared holder has a listener
 * set.
 */
package app.ads

import com.google.android.gms.tasks.OnFailureListener

internal class ManagerFailureListener(private val holder: AdsHolder) :
    OnFailureListener {
    override fun onFailure(e: Exception) {
        if (holder.listener != null) {
            e.toString()
        }
    }
}
