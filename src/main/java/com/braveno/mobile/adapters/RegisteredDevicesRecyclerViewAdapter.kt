/*
 * Lists registered devices in a RecyclerView, with each row a sliding pane and one footer after
 * the rows that offers removing every device. Clicks on a row or the footer open a confirmation
 * dialog whose positive option gets a RegisteredDeviceCallback with the adapter and a position,
 * where -1 means all devices; updateDeletedDevice then applies the removal. openSessionIds keeps
 * which panes are open by session id, so a recycled row shows the right state, and
 * panelStateListener reports the open state to its owner.
 */
package com.braveno.mobile.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.slidingpanelayout.widget.SlidingPaneLayout
import butterknife.BindView
import butterknife.ButterKnife
import app.callbacks2.RegisteredDeviceCallback
import com.braveno.R
import com.braveno.blimcore.data.models.registered_devices.RegisteredDevice
import com.braveno.mobile.fragments.MessageDialog
import java.util.concurrent.TimeUnit

class RegisteredDevicesRecyclerViewAdapter(
	val activity: Activity,
	val devicesList: MutableList<RegisteredDevice>
) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

	/**
	 * View type of the footer; device rows use 0, which onCreateViewHolder relies on to pick the
	 * row layout.
	 */
	private val footerViewType = 1
	/**
	 * Collects every click subscription made by the holders, so that a single unsubscribe ends
	 * them together.
	 */
	var subscriptions = rx.subscriptions.CompositeSubscription()
	val openSessionIds = mutableListOf<String>()

	override fun getItemCount(): Int {
		// The footer appears only when there is at least one device: three devices give four items
		// with the footer at position 3, and an empty list gives none.
		return if (devicesList.isEmpty()) 0 else devicesList.size + 1
	}

	override fun getItemViewType(position: Int): Int {
		return if (devicesList.isNotEmpty() && position == devicesList.size) footerViewType else 0
	}

	/**
	 * Turns off change animations for rows updated through the adapter.
	 */
	override fun onAttachedToRecyclerView(recyclerView: androidx.recyclerview.widget.RecyclerView) {
		(recyclerView.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
	}

	override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
		// Reached only for the footer, because position equals size just when the list is
		// non-empty.
		if (position == devicesList.size) {
			val myHolder = holder as FooterHolder
			myHolder.footerButtonText?.text = activity.getString(R.string.msg_settings_wifi_registered_devices_disconnect_all)
			return
		}

		val myHolder = holder as DeviceHolder

		val device = devicesList[position]
		val userAgent = device.userAgent ?: ""
		// Cutting from "make/" up to "uid/" and dropping the keys turns "make/A model/B uid/C"
		// into "A B "; a missing or misplaced key makes substring throw, which leaves an empty
		// title.
		val title = try {
			if (userAgent.isNotEmpty()) {
				// Keep the make and model part of the user agent, without its keys
				userAgent.substring(userAgent.indexOf("make/"), userAgent.indexOf("uid/"))
					.replace("make/", "")
					.replace("model/", "")
			} else {
				""
			}
		} catch (e: Exception) {
			""
		}
		myHolder.textViewTitle.text = title
		myHolder.textViewSubtitle.text = activity.getString(R.string.msg_settings_wifi_registered_devices_registered_at).replace("{date}", device.createdAt ?: "")

		// The click handler in DeviceHolder parses this back into the position, so it is reset on
		// every bind.
		myHolder.itemView.tag = position.toString()

		// Replaced on each bind, so the listener follows the device that this recycled row now
		// shows.
		myHolder.slidingLayout.setPanelSlideListener(object : SlidingPaneLayout.SimplePanelSlideListener() {
			override fun onPanelOpened(panel: View) {
				openSessionIds.add(device.sessionId ?: "")
				panelStateListener?.invoke(true)
			}

			// remove drops a single occurrence of the id, and false is sent only once no id is
			// left.
			override fun onPanelClosed(panel: View) {
				openSessionIds.remove(device.sessionId ?: "")
				if (openSessionIds.isEmpty()) {
					panelStateListener?.invoke(false)
				}
			}
		})

		// Restores the pane from openSessionIds, since a recycled view may still be open or closed
		// from another device.
		if (openSessionIds.find { it == (device.sessionId ?: "") } == null) {
			myHolder.slidingLayout.closePane()
		} else {
			myHolder.slidingLayout.openPane()
		}
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
		return if (viewType == 0) {
			val v = LayoutInflater.from(parent.context).inflate(R.layout.item_list_settings_devices_row, parent, false)
			DeviceHolder(v)
		} else {
			val v = LayoutInflater.from(parent.context).inflate(R.layout.item_list_settings_device_footer, parent, false)
			FooterHolder(v)
		}
	}

	/**
	 * A position of -1, as the footer sends, clears all devices and open ids; otherwise devices
	 * are matched by session id, so every one sharing deletedDeviceId is removed.
	 */
	fun updateDeletedDevice(position: Int, deletedDeviceId: String) {
		if (position == -1) {
			devicesList.clear()
			openSessionIds.clear()
			notifyDataSetChanged()
		} else {
			val device = devicesList.find {
				it.sessionId == deletedDeviceId
			}
			if (device != null) {
				devicesList.removeAll { it.sessionId == deletedDeviceId }
			}
			openSessionIds.remove(deletedDeviceId)
			notifyDataSetChanged()
		}

		// Tells the listener that no pane is open once the removal leaves none.
		if (openSessionIds.isEmpty()) {
			panelStateListener?.invoke(false)
		}
	}

	/**
	 * Position -1 picks the remove-all title and message; the negative choice gets no callback.
	 */
	private fun showRemoveDialog(adapter: RegisteredDevicesRecyclerViewAdapter, position: Int) {
		val messageDialog = MessageDialog(adapter.activity)
		val data = hashMapOf(
			"type" to "text",
			"header" to adapter.activity.getString(if (position == -1) R.string.msg_settings_wifi_registered_devices_remove_all_dialog_title else R.string.msg_settings_wifi_registered_devices_remove_dialog_title),
			"message" to adapter.activity.getString(if (position == -1) R.string.msg_settings_wifi_registered_devices_remove_all_dialog_message else R.string.msg_settings_wifi_registered_devices_remove_dialog_message)
		)
		messageDialog.showMetadata(data)
		val positiveText = adapter.activity.getString(R.string.msg_settings_wifi_registered_devices_remove_dialog_positive)
		messageDialog.showOption(positiveText, RegisteredDeviceCallback(adapter, position))
		val negativeText = adapter.activity.getString(R.string.msg_settings_wifi_registered_devices_remove_dialog_negative)
		messageDialog.showChoice(negativeText, null)
		messageDialog.show()
	}

	inner class DeviceHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
		@BindView(R.id.settings_device_title_text)
		lateinit var textViewTitle: TextView
		@BindView(R.id.settings_device_subtitle_text)
		lateinit var textViewSubtitle: TextView
		@BindView(R.id.layout_devices_sliding)
		lateinit var slidingLayout: SlidingPaneLayout
		@BindView(R.id.delete_device)
		lateinit var frameLayoutDelete: FrameLayout
		@BindView(R.id.layout_devices_list_item)
		lateinit var relativeLayoutItem: RelativeLayout

		init {
			// Binding must run first, since the subscription below reads the lateinit
			// frameLayoutDelete and would throw if it were still unset.
			ButterKnife.bind(this, itemView)

			// throttleFirst lets only the first click in each 1000 ms window through, so a double
			// tap opens one dialog.
			subscriptions.add(
				com.jakewharton.rxbinding.view.RxView.clicks(frameLayoutDelete).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(object : rx.functions.Action1<Void> {
					override fun call(t: Void?) {
						// The delete button acts only while this row's pane is open.
						if (slidingLayout.isOpen) {
							showRemoveDialog(this@RegisteredDevicesRecyclerViewAdapter, itemView.tag.toString().toInt())
						}
					}
				})
			)
		}
	}

	inner class FooterHolder(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {

		var footerButton: FrameLayout? = view.findViewById(R.id.footer_button)
		var footerButtonText: TextView? = null

		init {
			// The footer button and its image and text are all optional; the image is hidden, and
			// the text is filled in onBindViewHolder.
			if (footerButton != null) {
				val image = footerButton!!.findViewById<ImageView>(R.id.button_image)
				if (image != null) {
					image.visibility = View.GONE
				}
			}
			footerButtonText = footerButton?.findViewById(R.id.button_text)

			if (footerButton != null) {
				// Footer clicks are not throttled and always ask about removing every device.
				subscriptions.add(
					com.jakewharton.rxbinding.view.RxView.clicks(footerButton!!).subscribe(object : rx.functions.Action1<Void> {
						override fun call(t: Void?) {
							showRemoveDialog(this@RegisteredDevicesRecyclerViewAdapter, -1)
						}
					})
				)
			}
		}

	}

	/**
	 * Called with true each time a pane opens, and with false when the last open pane closes or a
	 * removal leaves none open.
	 */
	var panelStateListener: ((Boolean) -> Unit)? = null

	var onDeleteListener: ((Int, String) -> Unit)? = null

}
