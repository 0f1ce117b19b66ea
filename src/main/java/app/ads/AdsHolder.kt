package app.ads

import com.google.ads.interactivemedia.pal.a_2

/**
 * Shared state read by the ads manager success and failure listeners.
 */
internal class AdsHolder {
    var listener: AdsListener? = null
    var adManager: a_2? = null

    interface AdsListener
}
