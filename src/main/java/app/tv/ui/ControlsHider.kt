/*
 * Hides the player controller whenever this action is called, sliding it down and removing its
 * options layout, unless something on screen blocks hiding.
 */
package app.tv.ui

import android.view.View
import android.view.animation.AnimationUtils
import com.braveno.R
import com.braveno.tv.views.PlayerController
import rx.functions.Action1

class ControlsHider<T>(val controller: PlayerController) : Action1<Long> {
    override fun call(t: Long?) {
        // Episode selection, a visible play icon or an already hidden controller skip hiding, and
        // the position subscription is refreshed instead.
        if (controller.inEpisodeSelection || controller.playIconVisible || controller.visibility == View.INVISIBLE) {
            controller.refreshPositionSubscription()
        } else {
            val anim = AnimationUtils.loadAnimation(controller.context, R.anim.bottom_down)
            controller.startAnimation(anim)
            controller.visibility = View.INVISIBLE
            controller.layoutOptions?.visibility = View.GONE
        }
    }
}
