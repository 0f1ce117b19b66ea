/*
 * Returns true for every touch, consuming it so the view it is set on never runs its own touch
 * handling.
 */
package com.braveno.mobile.adapters

import android.view.MotionEvent
import android.view.View

internal object NoOpTouchListener : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        // swallow the event
        return true
    }
}
