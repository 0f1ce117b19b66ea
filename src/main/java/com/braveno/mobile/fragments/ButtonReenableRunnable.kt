/*
 * Sets the wrapped view back to enabled when run, ending a temporary disable.
 */
package com.braveno.mobile.fragments

import android.view.View

class ButtonReenableRunnable(private val view: View) : Runnable {
    override fun run() {
        view.isEnabled = true
    }
}
