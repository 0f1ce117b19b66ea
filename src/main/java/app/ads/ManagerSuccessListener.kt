/*
 * Task success callback that casts the result to NonceManager and then, only while the shared
 * holder's listener is set, requires that result to be non-null.
 */
package app.ads

import com.google.ads.interactivemedia.pal.NonceManager
import java.util.Objects
import com.google.android.gms.tasks.OnSuccessListener

internal class ManagerSuccessListener<T>(private val holder: AdsHolder) :
    OnSuccessListener<T> {
    override fun onSuccess(result: T) {
        // Any result type other than NonceManager throws ClassCastException here.
        val rt = result as NonceManager
        if (holder.listener != null) {
            Objects.requireNonNull(rt)
        }
    }
}
