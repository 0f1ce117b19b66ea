/*
 * On each subscription, asks a new HubManager for the hub and passes the results to a
 * HubForwarder, which turns them into Rx signals for the subscriber.
 */
package api.actions

import com.braveno.blimcore.data.managers.HubManager

/**
 * Subscribe action that retrieves a hub with [HubManager].
 */
class HubAction<T> internal constructor(private val hubId: String,
                                        private val maxBackgroundVideo: Int,
                                        private val historySize: String?,
                                        internal val region: String) : rx.Observable.OnSubscribe<T> {
    override fun call(subscriber: rx.Subscriber<in T>) {
        // The third argument is always 30; the other arguments come from the constructor.
        HubManager().getHub(hubId, maxBackgroundVideo, 30, historySize, region, HubForwarder(subscriber as rx.Subscriber<Any?>))
    }
}
