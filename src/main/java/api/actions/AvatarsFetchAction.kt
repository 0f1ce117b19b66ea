/*
 * Starts an avatar request each time a subscriber arrives, handing the subscriber to the profile
 * manager wrapped in AvatarsSubscriber.
 */
package api.actions

import com.braveno.blimcore.data.managers.ProfilesManager

class AvatarsFetchAction<T> : rx.Observable.OnSubscribe<T> {

    companion object {
        /**
         * The action keeps no state, so one shared instance serves all subscriptions.
         */
        @JvmField
        val instance = AvatarsFetchAction<Any>()
    }

    override fun call(subscriber: rx.Subscriber<in T>) {
        val profilesManager = ProfilesManager()
        profilesManager.retrieveAvatars(AvatarsSubscriber(subscriber))
    }
}
