package api.actions

import oc.c_2
import oc.g

import app.ads2.ConfigVariables

class BooleanFlagObservable : c_2<Boolean>(BooleanFlagAction.instance) {

    class BooleanFlagAction : c_2.a_2<Boolean> {

        /**
         * Emits true only when configuration has loaded, otherwise onError with null; onCompleted
         * is never called.
         */
        override fun call_2(subscriber: g<in Boolean>) {
            if(ConfigVariables.configLoaded)
                subscriber.onNext(true)
            else
                subscriber.onError(null)
        }

        companion object {
            val instance = BooleanFlagAction()
        }
    }


}
