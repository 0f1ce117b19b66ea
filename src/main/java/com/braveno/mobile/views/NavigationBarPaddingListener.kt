/*
 * Fills the gap below a view with top padding on the first global layout pass where the controller
 * has a context. The gap is measured from the view's on-screen bottom edge to the display height
 * reported by the window manager, minus the system navigation bar height. The listener then
 * unregisters itself and calls attach on the lifecycle handle. SkuSelectionController.bind creates
 * it and registers it on the view's observer.
 */
package com.braveno.mobile.views

import android.app.Activity
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import com.braveno.common.iab.SkuSelectionFragment

/**
 * The layout listener will recalculate the blank area below the view, pad the view to fill it and will remove itself from the view tree.
 * @see SkuSelectionController.bind
 */
class NavigationBarPaddingListener(
        val view: View,
        val observer: ViewTreeObserver,
        val controller: SkuSelectionController,
        val lifecycleHandle: SkuSelectionFragment.LifecycleHandle?
) : ViewTreeObserver.OnGlobalLayoutListener
{

    override fun onGlobalLayout()
    {
        // With no context, nothing runs and the listener stays registered, so it fires again on
        // the next layout.
        controller.context?.let { context ->
            try
            {
                val metrics = DisplayMetrics()
                (context as Activity).windowManager?.defaultDisplay?.getMetrics(metrics)
                val screenExcludeNavigationHeight = metrics.heightPixels
                // getIdentifier returns 0 when the platform has no such dimen, and that leaves the
                // navigation bar height at 0.
                val resourceId = controller.resources.getIdentifier("navigation_bar_height", "dimen", "android")
                var navigationBarHeight = 0
                val locationTemp = IntArray(2)
                locationTemp[0] = 0
                locationTemp[1] = 0
                view.getLocationOnScreen(locationTemp)
                // Pads only when the view ends above the display height; for example, y=1200 with
                // height 400 on a 1920 px display gives a bottom of 1600, which is under 1920.
                if (locationTemp[1] + view.height < screenExcludeNavigationHeight)
                {
                    if (resourceId > 0)
                    {
                        try
                        {
                            navigationBarHeight = controller.resources.getDimensionPixelSize(resourceId)
                        }
                        catch (e: Exception)
                        {
                            Log.e(SkuSelectionController::class.java.simpleName, e.message ?: "Error getting pixel size")
                        }
                    }

                    // This sets the top padding and keeps the other sides; with the numbers above
                    // and a 126 px bar, the top padding becomes 1920-1200-400-126 = 194 px.
                    view.setPadding(view.paddingLeft, screenExcludeNavigationHeight - locationTemp[1] - view.height - navigationBarHeight, view.paddingRight, view.paddingBottom)
                }
                // If the observer is no longer alive, this throws IllegalStateException. That is
                // caught, and attach is then skipped.
                observer.removeOnGlobalLayoutListener(this)
                // This is reached only when the removal above did not throw.
                lifecycleHandle?.attach()
            }
            catch (e: IllegalStateException)
            {
                e.printStackTrace()
            }
        }
    }
}
