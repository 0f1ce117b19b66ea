/*
 * Focus handler for the option buttons. Gaining focus refreshes the position subscription; losing
 * it slides the options layout down and hides it unless the audio or subtitle button still has
 * focus.
 */
package app.tv.ui

import android.view.View
import android.view.animation.AnimationUtils
import com.braveno.R
import com.braveno.tv.views.PlayerController
import rx.functions.Action1

class OptionsFocusListener<T>(val controller: PlayerController) : Action1<T> {

    override fun call(hasFocus: T) {
        if (hasFocus as Boolean) {
            controller.refreshPositionSubscription()
        } else {
            // A null button fails its == false test, so nothing is hidden if either button is
            // missing.
            if (controller.buttonAudio?.hasFocus() == false && controller
                            .buttonSubtitles?.hasFocus() == false) {
                val animation = AnimationUtils.loadAnimation(controller.context,
                        R.anim.bottom_down)
                animation.setAnimationListener(controller)
                controller.layoutOptions?.startAnimation(animation)
                controller.layoutOptions?.visibility = View.GONE
            }
        }
    }

}
