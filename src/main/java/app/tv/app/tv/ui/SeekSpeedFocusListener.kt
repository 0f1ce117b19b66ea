/*
 * On gaining focus, resets the controller's speed index to 7 and hides the seek speed label;
 * losing focus does nothing.
 */
package app.tv.ui

import android.view.View
import com.braveno.tv.views.PlayerController
import rx.functions.Action1

class SeekSpeedFocusListener<T>(val controller: PlayerController) : Action1<T> {

    override fun call(hasFocus: T) {
        if (hasFocus as Boolean) {
            controller.speedIndex = 7
            controller.textViewSeekSpeed?.let { it.visibility = View.GONE }
        }
    }

}
