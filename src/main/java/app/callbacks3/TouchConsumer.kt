/*
 * Touch listener that returns true for every event, so the view's own touch handling never
 * receives them.
 */
package app.callbacks3

import android.view.MotionEvent
import android.view.View

object TouchConsumer : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        return true
    }

}
