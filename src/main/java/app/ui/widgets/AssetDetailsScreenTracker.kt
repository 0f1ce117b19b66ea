package app.ui.widgets

import app.callbacks.BaseActivity
import com.braveno.mobile.viewmodel.views.AssetHeaderWidget

class AssetDetailsScreenTracker(val widget: AssetHeaderWidget) : Runnable {
    override fun run() {
        // The widget's context must be a BaseActivity, or the cast throws.
        val context = widget.context
        (context as BaseActivity).showPlans(
            null,
            "Asset Details Screen",
            false
        )
    }
}
