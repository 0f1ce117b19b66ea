package api.actions

import com.braveno.blimcore.data.managers.ProfilesManager

class AvatarsFetchAction<T> : oc.c_2.a_2<T> {

    companion object {
        /**
         * One shared instance is enough because the action has no fields.
         */
        @JvmField
        val instance = AvatarsFetchAction<Any>()
    }

    override fun call_2(subscriber: oc.g<in T>) {
        val profilesManager = ProfilesManager()
        profilesManager.retrieveAvatars(AvatarsSubscriber(subscriber))
    }
}
