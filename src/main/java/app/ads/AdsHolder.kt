/*
 * Shared mutable holder; both task listeners check its listener field before acting.
 */
package app.ads

import com.google.ads.interactivemedia.pal.NonceLoader

internal class AdsHolder {
    @JvmField var listener: AdsListener? = null
    @JvmField var nonceLoader: NonceLoader? = null

    interface AdsListener
}
