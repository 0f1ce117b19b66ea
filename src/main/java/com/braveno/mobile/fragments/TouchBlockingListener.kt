/*
 * Consumes every touch event, so views it is attached to ignore input.
 */
package com.braveno.mobile.fragments

import android.view.MotionEvent
import android.view.View

internal object TouchBlockingListener : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return true
    }
}
