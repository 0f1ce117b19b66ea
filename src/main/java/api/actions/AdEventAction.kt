package api.actions

import com.braveno.blimcore.data.managers.AdsManager

/**
 * Subscribe action that sends an ad event with [AdsManager].
 */
class AdEventAction<T> internal constructor(private val eventName: String) : oc.c_2.a_2<T> {
    override fun call_2(subscriber: oc.g<in T>) {
        // eventName is sent as given, and the forwarder emits the response string.
        AdsManager().sendAdEvent(eventName, AdEventForwarder(subscriber as oc.g<Any?>))
    }
}
