/*
 * Returns true for every touch, so the event is consumed and the view's own touch handling never
 * runs.
 */
package com.braveno.mobile.adapters

import android.view.MotionEvent
import android.view.View

internal object SwallowTouchListener : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        // just swallow the event
        return true
    }
}
