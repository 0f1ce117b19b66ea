/*
 * Binds a registered-device row when it is constructed: each of the five holder fields gets the
 * view with its id from source, cast to that field's type. ButterKnife.bind in DeviceHolder
 * reaches this class by its name, so the lookups run once per holder. unbind does no work.
 */
package com.braveno.mobile.adapters

import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.slidingpanelayout.widget.SlidingPaneLayout
import butterknife.internal.Utils as ViewBindingUtils
import butterknife.Unbinder
import com.braveno.R

class `RegisteredDevicesRecyclerViewAdapter$DeviceHolder_ViewBinding`(target: RegisteredDevicesRecyclerViewAdapter.DeviceHolder, source: View) : Unbinder {

	init {
		// findRequiredView throws an exception naming the quoted field if the id is absent, and
		// castView does the same if the view has another class.
		target.relativeLayoutItem = ViewBindingUtils.castView(ViewBindingUtils.findRequiredView(source, R.id.layout_devices_list_item, "field 'relativeLayoutItem'"), R.id.layout_devices_list_item, "field 'relativeLayoutItem'", RelativeLayout::class.java)
		target.textViewTitle = ViewBindingUtils.castView(ViewBindingUtils.findRequiredView(source, R.id.settings_device_title_text, "field 'textViewTitle'"), R.id.settings_device_title_text, "field 'textViewTitle'", TextView::class.java)
		target.textViewSubtitle = ViewBindingUtils.castView(ViewBindingUtils.findRequiredView(source, R.id.settings_device_subtitle_text, "field 'textViewSubtitle'"), R.id.settings_device_subtitle_text, "field 'textViewSubtitle'", TextView::class.java)
		target.slidingLayout = ViewBindingUtils.castView(ViewBindingUtils.findRequiredView(source, R.id.layout_devices_sliding, "field 'slidingLayout'"), R.id.layout_devices_sliding, "field 'slidingLayout'", SlidingPaneLayout::class.java)
		target.frameLayoutDelete = ViewBindingUtils.castView(ViewBindingUtils.findRequiredView(source, R.id.delete_device, "field 'frameLayoutDelete'"), R.id.delete_device, "field 'frameLayoutDelete'", FrameLayout::class.java)

	}

	override fun unbind() {
	}

}
