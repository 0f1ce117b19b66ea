/*
 * Builds the mobile-network settings screen. onCreateView inflates the layout and binds its views,
 * then onViewCreated wires the close button, the two network-preference switches, the
 * registered-devices row and the plans row. Every click handler and every preference read or write
 * is added to one CompositeSubscription, which is released in onDestroy. setupPreference reads a
 * saved value once to set its switch, then writes a new value on every toggle.
 * openRegisteredDevices stacks a new fragment over the main container.
 */
package com.braveno.mobile.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import api.actions.NetworkPreferenceAction
import api.actions.NetworkPreferenceAction2
import butterknife.BindView
import butterknife.ButterKnife
import com.braveno.R
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.CustomEventType
import com.braveno.blimcore.analytics.SDKFeature
import com.braveno.blimcore.utils.PrivilegesUtils
import com.braveno.mobile.activities.MainActivity
import com.jakewharton.rxbinding.view.RxView
import rx.Observable
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription

/**
 * Settings > Configuración. Two switches say whether playback and downloads may use the mobile
 * network (UserManager's network preferences); a row opens the registered devices, and unpaid
 * users get a row that opens the plans.
 */
class SettingsWifiFragment : Fragment() {

    /**
     * Filled by ButterKnife.bind in onCreateView; being lateinit, reading any of these four before
     * that throws.
     */
    @BindView(R.id.setting_playback_layout)
    lateinit var settingPlaybackLayout: LinearLayout

    @BindView(R.id.setting_downloads_layout)
    lateinit var settingDownloadLayout: LinearLayout

    @BindView(R.id.setting_registered_devices_layout)
    lateinit var settingSessionManagementLayout: RelativeLayout

    @BindView(R.id.setting_upgrade_layout)
    lateinit var settingUpgradeLayout: LinearLayout

    /**
     * Sent as the screen name with each analytics event this screen fires, and passed to
     * showPlans.
     */
    val screenName: String = "Settings Configuration Screen"
    private val subscriptions = CompositeSubscription()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_settings_wifi, container, false)
        // Binding has to happen here, before onViewCreated reads the lateinit layouts.
        ButterKnife.bind(this, view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The close button is optional in the layout; when it is absent, no back handler is
        // registered.
        view.findViewById<View>(R.id.button_action_bar_settings_wifi_detail_close)?.let {
            subscriptions.add(RxView.clicks(it).subscribe(Action1<Void> {
                BlimAnalytics.fireEvent(SDKFeature.CustomEvent, mapOf("eventType" to CustomEventType.Navigation, "eventName" to "navBack"), screenName)
                activity?.onBackPressed()
            }))
        }

        // true selects the streaming preference and false the download one; each section layout
        // holds its own settings_switch.
        setupPreference(settingPlaybackLayout, true)
        setupPreference(settingDownloadLayout, false)

        subscriptions.add(RxView.clicks(settingSessionManagementLayout).subscribe(Action1<Void> { openRegisteredDevices() }))

        // For paid users the row is GONE, so it takes no clicks even though the handler below is
        // still registered.
        settingUpgradeLayout.visibility = if (PrivilegesUtils.isUnpaidUser(context)) View.VISIBLE else View.GONE
        // If the host is not a MainActivity, the safe cast gives null and the click does nothing.
        subscriptions.add(RxView.clicks(settingUpgradeLayout).subscribe(Action1<Void> {
            (activity as? MainActivity)?.showPlans(null, screenName, true)
        }))
    }

    override fun onDestroy() {
        // In RxJava 1, a CompositeSubscription that has been unsubscribed also unsubscribes
        // anything added to it later, such as a write started by a late toggle.
        subscriptions.unsubscribe()
        super.onDestroy()
    }

    /**
     * The switch starts from the saved preference, and each change is saved at once. forStreaming
     * picks the playback preference, otherwise the download one.
     */
    private fun setupPreference(section: LinearLayout, forStreaming: Boolean) {
        // Returns without wiring anything if the section has no switch or the fragment has no
        // context.
        val switch = section.findViewById<CompoundButton>(R.id.settings_switch) ?: return
        val context = context ?: return
        // The stored value arrives as a string; toBoolean is true only for "true" (ignoring case),
        // so any other value leaves the switch off.
        subscriptions.add(Observable.unsafeCreate(NetworkPreferenceAction(forStreaming, context)).subscribe { switch.isChecked = it.toBoolean() })
        switch.setOnCheckedChangeListener { _, checked ->
            BlimAnalytics.fireEvent(
                SDKFeature.CustomEvent,
                mapOf("eventName" to if (forStreaming) "setStreamingOverMobile" else "setDownloadOverMobile", "enabled" to checked),
                screenName
            )
            // Each toggle starts its own write subscription and adds it to the composite, so all
            // writes are released together in onDestroy.
            subscriptions.add(Observable.unsafeCreate(NetworkPreferenceAction2<Any>(forStreaming, context, checked)).subscribe())
        }
    }

    private fun openRegisteredDevices() {
        // Skips the transaction when the fragment is detached from its activity or that activity
        // is finishing.
        val activity = activity ?: return
        if (activity.isFinishing) return
        try {
            // add, not replace, keeps this screen underneath. The back stack entry lets Back pop
            // the new fragment, which plays slide_down_to_bottom as its pop-exit animation.
            activity.supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_up_from_bottom, R.anim.slide_null, R.anim.slide_null, R.anim.slide_down_to_bottom)
                .add(R.id.fragment_main_container, SettingsRegisteredDevicesFragment(), "SettingsRegisteredDevicesFragment")
                .addToBackStack("SettingsRegisteredDevicesFragment")
                .commit()
        } catch (ise: IllegalStateException) {
            // commit throws IllegalStateException once the activity has saved its state; the error
            // is only printed, and the devices screen does not open.
            ise.printStackTrace()
        }
    }
}
