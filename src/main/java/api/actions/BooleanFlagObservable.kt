package api.actions

import rx.Observable
import rx.Subscriber

import app.ads2.ConfigVariables

class BooleanFlagObservable : Observable<Boolean>(BooleanFlagAction.instance) {

    class BooleanFlagAction : Observable.OnSubscribe<Boolean> {

        /**
         * Emits true only when configuration has loaded, otherwise onError with an IllegalStateException; onCompleted
         * is never called.
         */
        override fun call(subscriber: Subscriber<in Boolean>) {
            if(ConfigVariables.configLoaded)
                subscriber.onNext(true)
            else
                subscriber.onError(IllegalStateException("Configuration not loaded"))
        }

        companion object {
            val instance = BooleanFlagAction()
        }
    }


}
