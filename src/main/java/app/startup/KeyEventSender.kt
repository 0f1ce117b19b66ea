package app.startup

import android.app.Instrumentation
import android.view.KeyEvent

/**
 * Run on its own thread by MainActivity when back is pressed on a page row that is already at its
 * start: it presses DPAD_LEFT, which moves the focus to the menu (the browse headers).
 */
object KeyEventSender : Runnable {
    override fun run() {
        try {
            Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_DPAD_LEFT)
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }
}
