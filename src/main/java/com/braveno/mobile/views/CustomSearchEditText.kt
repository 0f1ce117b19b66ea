/*
 * An EditText that calls the optional mOnImeBack callback when the back key is released while the
 * keyboard has the event. The key event is then dispatched as usual.
 */
package com.braveno.mobile.views

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.EditText

class CustomSearchEditText(context: Context?, attrs: AttributeSet?) : EditText(context, attrs) {

    var mOnImeBack: (() -> Unit)? = null

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        if (event != null &&
            event.keyCode == KeyEvent.KEYCODE_BACK &&
            event.action == KeyEvent.ACTION_UP
        ) {
            mOnImeBack?.invoke()
        }
        return dispatchKeyEvent(event)
    }
}
