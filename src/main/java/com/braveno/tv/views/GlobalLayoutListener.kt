/*
 * Runs after a layout pass to centre a view vertically in the space below its top edge. It reads
 * the display height, finds where the view sits on screen, and sets a matching top padding. It
 * then unregisters itself and calls the lifecycle handle's attach. SkuSelectionController.bind
 * installs it on the view's tree observer.
 */
package com.braveno.tv.views

import android.app.Activity
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import com.braveno.common.iab.SkuSelectionFragment

internal class GlobalLayoutListener(private val view: View, private val observer: ViewTreeObserver, private val controller: SkuSelectionController, private val handle: SkuSelectionFragment.LifecycleHandle?) : ViewTreeObserver.OnGlobalLayoutListener {

    @SuppressWarnings("deprecation")
    override fun onGlobalLayout() {
        var realScreenHeight = 0

        // With no controller context nothing below runs, including the removal of this listener
        // and the attach call.
        controller.context?.let {context ->
            val metrics = DisplayMetrics()
            val windowManager = (context as Activity).windowManager
            if (windowManager != null) {
                val display = windowManager.defaultDisplay
                display?.getMetrics(metrics)
            }

            realScreenHeight = metrics.heightPixels

            val resources = controller.resources
            val navigationBarHeightIdentifier =
                    resources.getIdentifier("navigation_bar_height", "dimen", "android")

            var navigationBarHeight = 0

            val location = IntArray(2)
            view.getLocationOnScreen(location)
            // Padding is set only when the view's bottom lies above the display bottom. For
            // example, a display height of 1080, a top of 200, a view height of 500 and a bar
            // height of 0 give a top padding of (1080-200-500-0)/2 = 190.
            if (location[1] + view.height < realScreenHeight) {
                if (navigationBarHeightIdentifier > 0) {
                    try {
                        navigationBarHeight = controller.getResources()
                                .getDimensionPixelSize(navigationBarHeightIdentifier)
                    } catch (e: Exception) {
                        Log.e("SkuSelectionController", e.message ?: "Error getting pixel size")
                    }
                }
                view.setPadding(
                    view.paddingLeft,
                    (realScreenHeight - location[1] - view.height - navigationBarHeight) / 2,
                    view.paddingRight,
                    view.paddingBottom
                )
            }
            observer.removeOnGlobalLayoutListener(this)
            handle?.attach()
        }
    }
}
