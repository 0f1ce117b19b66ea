package app.ui.widgets

import app.callbacks.BlimActivity
import com.braveno.mobile.viewmodel.views.AssetHeaderWidget

class AssetDetailsScreenTracker(val widget: AssetHeaderWidget) : Runnable {
    override fun run() {
        // The widget's context must be a BlimActivity, or the cast throws.
        val context = widget.context
        (context as BlimActivity).showPlans(
            null,
            "Asset Details Screen",
            false
        )
    }
}
