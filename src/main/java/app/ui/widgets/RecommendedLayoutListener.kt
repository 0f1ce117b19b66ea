/*
 * One-shot layout callback: it unregisters itself first, so renderCollection runs only once, on
 * the first layout pass after registration.
 */
package app.ui.widgets

import android.app.Activity
import android.view.ViewTreeObserver
import com.braveno.mobile.viewmodel.views.AssetRecommendedWidget

class RecommendedLayoutListener(
    val widget: AssetRecommendedWidget,
    val activity: Activity
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        widget.getViewTreeObserver().removeOnGlobalLayoutListener(this)
        widget.renderCollection(activity)
    }
}
