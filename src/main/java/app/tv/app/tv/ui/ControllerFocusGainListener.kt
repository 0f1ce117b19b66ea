/*
 * Rx action that refreshes the controller's position subscription when the emitted value, cast to
 * Boolean, is true.
 */
package app.tv.ui

import com.braveno.tv.views.PlayerController
import rx.functions.Action1

class ControllerFocusGainListener<T>(val controller: PlayerController) : Action1<T> {

    override fun call(hasFocus: T) {
        if (hasFocus as Boolean) {
            controller.refreshPositionSubscription()
        }
    }

}
