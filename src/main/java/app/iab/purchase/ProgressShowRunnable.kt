/*
 * Runnable that shows the progress layout of a SkuSelectionFragment, if that layout exists.
 */
package app.iab.purchase

import android.view.View
import com.braveno.common.iab.SkuSelectionFragment

class ProgressShowRunnable(private val fragment: SkuSelectionFragment) : Runnable {
    override fun run() {
        fragment.progressBarLayout?.visibility = View.VISIBLE
    }
}
