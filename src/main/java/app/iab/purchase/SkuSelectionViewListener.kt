/*
 * Connects SkuSelectionFragment lifecycle events to SubscriptionGate. It reports a failure when
 * the user presses back or when the fragment's view is torn down.
 */
package app.iab.purchase

import android.content.Context
import android.view.KeyEvent
import com.braveno.R
import com.braveno.common.iab.SkuSelectionFragment
import com.braveno.common.iab.SubscriptionGate

class SkuSelectionViewListener(
    private val fragment: SkuSelectionFragment,
    private val context: Context
) : SkuSelectionFragment.LifecycleHandle {
    override fun attach() {
        // The view must be focusable and focused to receive key events; without this the back-key
        // listener would never fire.
        fragment.view?.apply {
            isFocusableInTouchMode = true
            requestFocus()
            setOnKeyListener { _, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    SubscriptionGate.notifyResult(
                        false,
                        true,
                        R.string.msg_error_google_mobile_register_select_sku_user_abort_back_press,
                        false,
                        context
                    )
                }
                // Returning false leaves the back press unconsumed, so normal back handling still
                // pops the fragment after the failure is reported.
                false
            }
        }
    }

    /**
     * This failure is reported whenever detach is called, including after a back press has already
     * reported one.
     */
    override fun detach() {
        SubscriptionGate.notifyResult(
            false,
            true,
            R.string.msg_error_google_mobile_register_select_sku_view_destroyed,
            false,
            context
        )
    }
}
