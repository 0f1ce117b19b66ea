package api.actions

import com.braveno.blimcore.data.managers.AdsManager

/**
 * Subscribe action that sends an ad event with [AdsManager].
 */
class AdEventAction<T> internal constructor(private val eventName: String) : rx.Observable.OnSubscribe<T> {
    override fun call(subscriber: rx.Subscriber<in T>) {
        // eventName is sent as given, and the forwarder emits the response string.
        AdsManager().sendAdEvent(eventName, AdEventForwarder(subscriber as rx.Subscriber<Any?>))
    }
}
