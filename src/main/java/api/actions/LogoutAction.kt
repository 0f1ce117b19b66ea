package api.actions

import com.braveno.blimcore.data.managers.UserManager

class LogoutAction<T> : oc.c_2.a_2<T> {

    companion object {
        /**
         * One shared instance is enough because the action holds no fields.
         */
        @JvmField
        val instance = LogoutAction<Any>()
    }

    override fun call_2(subscriber: oc.g<in T>) {
        UserManager().logout(LogoutCallback(subscriber))
    }
}
