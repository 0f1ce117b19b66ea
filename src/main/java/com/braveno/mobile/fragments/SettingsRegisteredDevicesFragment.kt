/*
 * Shows the user's registered devices in a frameless dialog and lets them delete one device or all
 * of them. The device list comes from RegisteredDevicesAction and each delete from
 * DeleteDevicesAction; both run on the io scheduler and report back on the main thread. The Edit
 * and Save buttons open and close the adapter's delete panels through its openSessionIds. A delete
 * of all devices, or of the last one, logs the user out. A 401 error on either call also logs out.
 * Every subscription lives in one CompositeSubscription, and the host's menu container stays
 * hidden from view creation until onDestroy or onDetach.
 */
package com.braveno.mobile.fragments

import api.actions.DeleteDevicesAction
import api.actions.RegisteredDevicesAction
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import app.callbacks3.RegisteredDevicesProgressRunnable
import com.braveno.R
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.CustomEventType
import com.braveno.blimcore.analytics.SDKFeature
import com.braveno.blimcore.data.managers.UserManager
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.registered_devices.RegisteredDevice
import com.braveno.mobile.activities.InitActivity
import com.braveno.mobile.adapters.RegisteredDevicesRecyclerViewAdapter
import com.braveno.mobile.views.WrapContentLinearLayoutManager

class SettingsRegisteredDevicesFragment : DialogFragment() {

    companion object {
        /**
         * Used as the onCompleted handler of the list load, so completion adds nothing to the
         * success and error handlers.
         */
        val NoOpAction = object : rx.functions.Action0 {
            override fun call() {}
        }

        /**
         * The runnable is posted to the UI thread, so this can be called from any thread. If the
         * fragment has no activity, nothing is posted and the progress bar keeps its current
         * state.
         */
        fun setProgressVisibility(fragment: SettingsRegisteredDevicesFragment, visibility: Int) {
            fragment.activity?.runOnUiThread(RegisteredDevicesProgressRunnable(fragment, visibility))
        }
        /**
         * Deletes the stored user and starts InitActivity with NEW_TASK, CLEAR_TOP and CLEAR_TASK,
         * which replaces the whole back stack. It then finishes the host activity. Both 401
         * handlers call it inside a try that catches IllegalStateException.
         */
        fun logoutUser(fragment: SettingsRegisteredDevicesFragment) {
            val userManager = UserManager()
            userManager.deleteUser(fragment.context)
            val startActivityIntent = Intent(fragment.context, InitActivity::class.java)
            startActivityIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
            fragment.context?.startActivity(startActivityIntent)
            fragment.activity?.finish()
        }
    }

    /**
     * Stays null until onViewCreated builds it, so every use goes through a safe call.
     */
    private var adapter: RegisteredDevicesRecyclerViewAdapter? = null
    /**
     * Holds the three toolbar click streams and every list and delete request. onDestroy
     * unsubscribes all of them at once.
     */
    private val subscriptions: rx.subscriptions.CompositeSubscription = rx.subscriptions.CompositeSubscription()
    /**
     * Passed as the screen argument of every analytics event this fragment fires.
     */
    private val screenName: String = "Registered Devices Screen"
    /**
     * Handed to the adapter's constructor. The delete success handler reads its size to decide
     * whether the last device was removed.
     */
    private val devices: MutableList<RegisteredDevice> = mutableListOf()

    @BindView(R.id.recycler_registered_devices) lateinit var recyclerView: RecyclerView
    @BindView(R.id.empty_registered_devices) lateinit var linearLayoutEmptyDevices: LinearLayout
    @BindView(R.id.progress_bar_registered_devices) lateinit var progressBar: RelativeLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME,R.style.AppTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_settings_registered_devices,
                container,
                false)
        ButterKnife.bind(this, view)
        // The transparent dialog background lets the inflated layout's own background show.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The host's menu container stays hidden while this screen is up. onDestroy and onDetach
        // make it visible again.
        val menuContainer = activity?.findViewById<View>(R.id.menu_container)
        menuContainer?.visibility = View.GONE

        // Set progress bar visibility
        val runnable = RegisteredDevicesProgressRunnable(this, View.VISIBLE)
        // The progress bar stays visible until the first list load succeeds or fails.
        activity?.runOnUiThread(runnable)

        val textActionTitle: TextView = view.findViewById(R.id.text_action_bar_settings_registered_devices_title)!!
        textActionTitle.setText(R.string.msg_settings_registered_devices_v2)

        val closeButton: ImageView = view.findViewById(R.id.button_action_bar_settings_registered_devices_close)!!
        subscriptions.add(com.jakewharton.rxbinding.view.RxView.clicks(closeButton).subscribe {
            // Fire analytic events
            val properties = mapOf(
                    Pair("eventType", CustomEventType.Navigation),
                    Pair("eventName", "navBack")
            )
            BlimAnalytics.fireEvent(
                    SDKFeature.CustomEvent,
                    properties,
                    screenName
            )
            // Fires a navBack navigation event first, then closes the screen through the
            // activity's back handling.
            activity?.onBackPressed()
        })

        val editButton: ImageView = view.findViewById(R.id.button_action_bar_settings_registered_devices_edit)!!
        val saveText: TextView = view.findViewById(R.id.button_action_bar_settings_registered_devices_save)!!

        // Edit swaps itself for Save and adds the sessionId of every listed device to
        // openSessionIds. It then redraws the whole list so all delete panels open together.
        subscriptions.add(com.jakewharton.rxbinding.view.RxView.clicks(editButton).subscribe {
            editButton.visibility = View.GONE
            saveText.visibility = View.VISIBLE
            // Show the delete button of every listed device
            adapter?.let { devicesAdapter ->
                for (device in devicesAdapter.devicesList) {
                    devicesAdapter.openSessionIds.add(device.sessionId ?: "")
                }
                devicesAdapter.notifyDataSetChanged()
            }
        })

        // Save reverses Edit: it clears openSessionIds and redraws the list, which closes every
        // panel.
        subscriptions.add(com.jakewharton.rxbinding.view.RxView.clicks(saveText).subscribe {
            editButton.visibility = View.VISIBLE
            saveText.visibility = View.GONE
            adapter?.let { devicesAdapter ->
                devicesAdapter.openSessionIds.clear()
                devicesAdapter.notifyDataSetChanged()
            }
        })

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val container = view.findViewById<FrameLayout>(R.id.button_action_bar_settings_registered_devices_edit_container)!!
        recyclerView.visibility = View.VISIBLE
        container.visibility = View.VISIBLE
        linearLayoutEmptyDevices.visibility = View.GONE
        // The adapter must exist before loadRegisteredDevices(true) runs at the end of this
        // method, because the first load fills it.
        adapter = RegisteredDevicesRecyclerViewAdapter(activity!!, devices).also {
            // The adapter reports its panel state as a Boolean. true shows Save and hides Edit,
            // and false does the opposite, so the toolbar stays in step with the panels.
            it.panelStateListener = {
                val editButton: ImageView = view.findViewById(R.id.button_action_bar_settings_registered_devices_edit)!!
                editButton.visibility = if (it) View.GONE else View.VISIBLE

                val saveText: TextView = view.findViewById(R.id.button_action_bar_settings_registered_devices_save)!!
                saveText.visibility = if (it) View.VISIBLE else View.GONE
            }
            // A position of -1 selects the "all devices" event names and, on success, the logout
            // path. Any other position is treated as a single-device delete of that sessionId.
            it.onDeleteListener = { position, sessionId ->
                setProgressVisibility(this, View.VISIBLE)
                val eventName = if (position == -1) "tryRemoveAllRegisteredDevices" else "tryRemoveRegisteredDevice"
                BlimAnalytics.fireEvent(
                    SDKFeature.CustomEvent,
                    mapOf(Pair("eventName", eventName)),
                    screenName
                )

                val deleteRegisteredDevicesSource = DeleteDevicesAction(sessionId)

                subscriptions.add(rx.Observable.unsafeCreate(rx.internal.operators.OnSubscribeLift(deleteRegisteredDevicesSource, rx.internal.operators.OperatorOnBackpressureBuffer.instance()))
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            val eventNameSuccess = if (position == -1) "removeAllRegisteredDevicesSuccess" else "removeRegisteredDeviceSuccess"
                            BlimAnalytics.fireEvent(
                                SDKFeature.CustomEvent,
                                mapOf(Pair("eventName", eventNameSuccess)),
                                screenName
                            )
                            // Example: if devices holds one entry and that single delete succeeds,
                            // the user is logged out just as with position -1. The application
                            // context is used to start InitActivity.
                            if (position == -1 || devices.size == 1) {
                                context?.applicationContext?.let { ctx ->
                                    UserManager().deleteUser(ctx)
                                    val startActivityIntent = Intent(ctx, InitActivity::class.java)
                                    startActivityIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    ctx.startActivity(startActivityIntent)
                                    activity?.finish()
                                };
                                // Skips the adapter update. The progress bar is left visible while
                                // the activity finishes.
                                return@subscribe
                            }
                            // Removes the deleted entry from the adapter. If the adapter is then
                            // empty, the Edit/Save container is hidden.
                            adapter?.updateDeletedDevice(position, sessionId)
                            container.visibility = if (adapter?.itemCount == 0) View.GONE else View.VISIBLE
                            // Passing false means the reload only fires analytics and hides the
                            // progress bar. It does not replace the adapter's list.
                            loadRegisteredDevices(false)
                        },
                        {
                            val eventNameFail = if (position == -1) "removeAllRegisteredDevicesFail" else "removeRegisteredDeviceFail"
                            BlimAnalytics.fireEvent(
                                SDKFeature.CustomEvent,
                                mapOf(Pair("eventName", eventNameFail)),
                                screenName
                            )
                            var isLogOutUser = false
                            try {
                                // A 401 logs the user out and leaves the progress bar as it is.
                                // Any other error only hides the progress bar.
                                if (it is BlimThrowable && it.error?.response?.code == 401) {
                                    isLogOutUser = true
                                    logoutUser(this)
                                }
                            } catch (exception: IllegalStateException) {
                                exception.printStackTrace()
                            }
                            if (!isLogOutUser)
                                setProgressVisibility(this, View.GONE)
                        },
                        { setProgressVisibility(this, View.GONE) }
                    ))
            }
        }

        // The layout manager is built from the application context, not from the activity.
        val layoutManager = WrapContentLinearLayoutManager(context?.applicationContext)
        recyclerView.layoutManager = layoutManager
        // The item count changes whenever a device is deleted.
        recyclerView.setHasFixedSize(false)
        recyclerView.adapter = adapter
        recyclerView.setPadding(0, 0, 0, 0)

        // A first load replaces the adapter's list with the server's list.
        loadRegisteredDevices(true)
    }

    /**
     * The adapter's own subscriptions are unsubscribed and cleared before this fragment's
     * subscriptions. The menu container is then shown again.
     */
    override fun onDestroy() {
        adapter?.subscriptions?.let {
            it.unsubscribe()
            it.clear()
        }
        subscriptions.unsubscribe()
        val menuContainer = activity?.findViewById<View>(R.id.menu_container)
        menuContainer?.visibility = View.VISIBLE
        super.onDestroy()
    }

    /**
     * Shows the menu container again here as well, so it is restored on either callback.
     */
    override fun onDetach() {
        val menuContainer = activity?.findViewById<View>(R.id.menu_container)
        menuContainer?.visibility = View.VISIBLE
        super.onDetach()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // requestFeature must be called before the dialog gets its content, which is why it
        // happens here and not in onCreateView.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // Clearing FLAG_NOT_FOCUSABLE lets the dialog window take input focus.
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        return dialog
    }

    // Private Api

    private fun loadRegisteredDevices(isFirstLoad: Boolean) {
        BlimAnalytics.fireEvent(
            SDKFeature.CustomEvent,
            mapOf(Pair("eventName", "tryGetAllRegisteredDevices")),
            screenName
        )
        // The list request follows the same io-to-main-thread scheduling as the delete request.
        subscriptions.add(rx.Observable.unsafeCreate(rx.internal.operators.OnSubscribeLift(RegisteredDevicesAction, rx.internal.operators.OperatorOnBackpressureBuffer.instance()))
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                {
                    BlimAnalytics.fireEvent(
                        SDKFeature.CustomEvent,
                        mapOf(Pair("eventName", "getAllRegisteredDevicesSuccess")),
                        screenName
                    )
                    setProgressVisibility(this, View.GONE)
                    // Only the first load copies the response into the adapter. A null response
                    // becomes an empty list through orEmpty.
                    if (isFirstLoad) {
                        adapter?.let { devicesAdapter ->
                            devicesAdapter.devicesList.clear()
                            devicesAdapter.devicesList.addAll(it.orEmpty())
                            devicesAdapter.notifyDataSetChanged()
                        }
                    }
                },
                {
                    BlimAnalytics.fireEvent(
                        SDKFeature.CustomEvent,
                        mapOf(Pair("eventName", "getAllRegisteredDevicesFail")),
                        screenName
                    )
                    // A 401 logs the user out. Any other failure closes the screen through back
                    // handling.
                    var isLogOutUser = false
                    try {
                        if (it is BlimThrowable && it.error?.response?.code == 401) {
                            isLogOutUser = true
                            logoutUser(this)
                        }
                    } catch (exception: IllegalStateException) {
                        exception.printStackTrace()
                    }
                    if (!isLogOutUser)
                        activity?.onBackPressed()
                },
                NoOpAction
            ))
    }
}
