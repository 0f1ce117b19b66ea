/*
 * Success callback for the resume-play row refresh. It clears the TV guide cache and refills it
 * with the widget's items, using the fragment's context.
 */
package com.braveno.tv.fragments

import android.content.Context
import com.braveno.blimcore.data.models.page.Widget
import tvguide.TVGuideCache

internal open class RefreshResumePlayRowWidgetHandler(private val fragment: AssetDetailsFragment) : Function1<Widget, Unit> {
  override fun invoke(widget: Widget) {
    onWidget(widget)
  }

  // Refills the TV guide cache with the assets of the resume-play widget
  open protected fun onWidget(watch: Widget) {
    val items = watch.getItems()
    val context: Any? = fragment.getContext()
    val it: Context? = context as? Context
    // Skips the work when the fragment has no context or the widget is empty, so the cache is
    // never cleared without rows to replace it.
    if (it != null && !items.isEmpty()) {
      TVGuideCache.clear(it)
      TVGuideCache.fillWithRowsData(items.toMutableList(), it)
    }
  }
}
