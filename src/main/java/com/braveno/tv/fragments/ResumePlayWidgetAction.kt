/*
 * Prepares the resume manager, then stores a value built from the widget's items; returns early
 * when the owner fragment has no context or the items are empty.
 */
package com.braveno.tv.fragments

import com.braveno.blimcore.data.models.page.Widget
import resume.AssetResumeManager

class ResumePlayWidgetAction(private val owner: EpisodesFragment) : (Widget) -> Unit {
  override fun invoke(widget: Widget) {
    val context = owner.context

    if (context == null || widget.items.isEmpty()) {
      return
    }

    AssetResumeManager.prepare(context)
    AssetResumeManager.store(sb.f_2.Y(widget.items), context)
  }
}
