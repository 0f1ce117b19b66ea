package app.tv.screens

import android.content.Context
import android.view.inputmethod.InputMethodManager

/** Posted when the search box gains focus: opens the on-screen keyboard on it. */
class FocusGainedTask(private val callback: SearchViewHolderFactory.FocusChangeCallback<*>) : Runnable {
    override fun run() {
        val editText = callback.editText
        if (editText.hasFocus()) {
            val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }
    }
}
