/*
 * Runs the onboarding screen's three buttons: login, premium and see-free. Login pushes
 * LoginFragment. Premium, throttled to one click per second, either shows a dialog saying payment
 * is not allowed or calls navigateToPrivileges, which pushes PrivilegesFeaturesFragment with the
 * mso list from the arguments. See-free opens a URL in another activity and finishes the host.
 * Click events go to analytics tagged with screenName, and all click subscriptions share one
 * CompositeSubscription that onDestroyView clears. The companion helpers take the fragment as a
 * parameter and read its private fields directly.
 */
package com.braveno.mobile.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import butterknife.BindView
import butterknife.ButterKnife
import app.callbacks3.OnBoardingVixBackHandler
import app.callbacks3.OnBoardingVixBackListener
import com.braveno.R
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.CustomEventType
import com.braveno.blimcore.analytics.SDKFeature
import com.braveno.blimcore.analytics.TextFormatter
import com.braveno.blimcore.data.managers.DataManager
import com.braveno.blimcore.data.models.mso.Mso
import com.braveno.blimcore.utils.PrivilegesUtils
import com.braveno.common.iab.SubscriptionGate
import com.braveno.mobile.activities.InitActivity
import app.ads2.ConfigVariables
import rx.subscriptions.CompositeSubscription
import com.jakewharton.rxbinding.view.RxView
import java.util.concurrent.TimeUnit

class OnBoardingVixFragment: BaseFragment() {

    @BindView(R.id.button_vix_login)
    lateinit var loginButton: Button

    @BindView(R.id.button_vix_premium)
    lateinit var premiumButton: Button

    @BindView(R.id.button_see_free)
    lateinit var seeFreeButton: Button

    /**
     * Only read for the device-type analytics log, so it stays false unless a caller assigns it.
     */
    var isDeviceTypeSelected: Boolean = false
    /**
     * Passed as the screen name on each fireEvent call from this fragment.
     */
    private val screenName = "Intro Screen"
    /**
     * Filled from the "mso" argument in onCreate, and whether it is empty decides which branch
     * navigateToPrivileges takes.
     */
    private var msoList: ArrayList<Mso> = ArrayList()
    private val subscriptions = CompositeSubscription()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val isPrivilegesFromInit = arguments?.getBoolean("privilegesFromInit") ?: false
        // A missing "mso" entry gives null and falls back to an empty list, which sends
        // navigateToPrivileges to its unregistered-user branch.
        msoList = arguments?.getSerializable("mso") as ArrayList<Mso>? ?: ArrayList()
    }

    companion object {
        /**
         * The mso list is stored as Serializable so that onCreate can cast it back to
         * ArrayList<Mso>.
         */
        fun newInstance(
            msoList: ArrayList<Mso>,
            purchaseTokenList: ArrayList<String>,
            purchaseDescriptionList: ArrayList<String>
        ): OnBoardingVixFragment = OnBoardingVixFragment().also {
            val bundle = Bundle()
            bundle.putSerializable("mso", msoList)
            bundle.putStringArrayList("purchase_token", purchaseTokenList)
            bundle.putStringArrayList("purchase_description", purchaseDescriptionList)
            it.arguments = bundle
        }

        /**
         * Shown when DataManager reports that payment is not allowed; its single button uses
         * OnBoardingVixBackHandler with this fragment.
         */
        private fun showPaymentNotAllowedDialog(onBoardingFragment: OnBoardingVixFragment) {
            onBoardingFragment.activity?.also { it ->
                MessageDialog(it).apply {
                    showMetadata(
                        mapOf(
                            "type" to "text",
                            "header" to onBoardingFragment.getString(R.string.payment_not_allowed_error_title),
                            "message" to onBoardingFragment.getString(R.string.payment_not_allowed_error_message)
                        )
                    )
                    val mso = onBoardingFragment.getString(R.string.payment_not_allowed_error_button)
                    showChoice(mso, OnBoardingVixBackHandler(onBoardingFragment))
                    show()
                }
            }
        }

        /**
         * With a non-empty mso list, this slides PrivilegesFeaturesFragment up from the bottom.
         * With an empty list and an unregistered user, it fires a navRegister event and slides the
         * same fragment in from the right. Otherwise it does nothing. isBasic only shapes the
         * analytics event.
         */
        private fun navigateToPrivileges(onBoardingVixFragment: OnBoardingVixFragment, isBasic: Boolean) {
            if (onBoardingVixFragment.msoList.isNotEmpty()) {

                (onBoardingVixFragment.activity?.supportFragmentManager)?.let {
                    // Each ?. in this chain stops the transaction when the activity is gone, so
                    // nothing is committed for a fragment without an activity.
                    it.beginTransaction()
                }?.apply {
                    setCustomAnimations(
                        R.anim.slide_up_from_bottom, R.anim.slide_null, R.anim.slide_null, R.anim.slide_down_to_bottom
                    )
                }?.let {
                    val containerId = onBoardingVixFragment.containerLayoutId
                    val isUnregisteredUser = PrivilegesUtils.isUnregisteredUser(onBoardingVixFragment.activity)
                    val privilegesFragment = PrivilegesFeaturesFragment()
                    val bundle = Bundle()
                    bundle.putSerializable("mso", onBoardingVixFragment.msoList)
                    // The unregistered flag is computed again here instead of being taken from
                    // this fragment's own arguments.
                    bundle.putBoolean("privilegesFromInit", isUnregisteredUser)
                    privilegesFragment.arguments = bundle
                    // add keeps this fragment under the new one, so this fragment shows again on
                    // back.
                    it.add(containerId, privilegesFragment, "PrivilegesFeaturesFragment")
                }?.addToBackStack("RegistrationSelectionFragment")
                    ?.commit()
            } else if (PrivilegesUtils.isUnregisteredUser(onBoardingVixFragment.activity)) {

                // Example: isBasic=false sends targetTier "svod" together with the
                // premium-continue text.
                BlimAnalytics.fireEvent(SDKFeature.CustomEvent,
                    mapOf(
                        "eventType" to CustomEventType.Navigation,
                        "eventName" to "navRegister",
                        "targetTier" to (if (isBasic) "avod" else "svod"),
                        "text" to onBoardingVixFragment.getString(
                            if (isBasic)
                                R.string.msg_select_sub_type_continue_as_basic
                            else
                                R.string.msg_select_sub_type_continue_as_premium
                        )
                    ), onBoardingVixFragment.screenName)

                (onBoardingVixFragment.activity?.supportFragmentManager)?.let {
                    it.beginTransaction()
                }?.apply {
                    setCustomAnimations(
                        R.anim.slide_in_from_right, R.anim.slide_null, R.anim.slide_null, R.anim.slide_out_to_right
                    )
                }?.let {
                    val containerId = onBoardingVixFragment.containerLayoutId
                    val isUnregisteredUser = PrivilegesUtils.isUnregisteredUser(onBoardingVixFragment.activity)
                    val privilegesFragment = PrivilegesFeaturesFragment()
                    val bundle = Bundle()
                    bundle.putSerializable("mso", onBoardingVixFragment.msoList)
                    bundle.putBoolean("privilegesFromInit", isUnregisteredUser)
                    privilegesFragment.arguments = bundle
                    it.add(containerId, privilegesFragment, "PrivilegesFeaturesFragment")
                }?.addToBackStack("RegisterFragment")
                    ?.commit()
            }
        }
    }


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_onboarding_vix, container, false)
        ButterKnife.bind(this, rootView)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Logs the current device-type flag each time this fragment's view is created.
        BlimAnalytics.logDeviceTypeSelection("Device Selection To Mobile 5.0", if (isDeviceTypeSelected) "true" else "false")

        // Remote overrides replace a button label only when a value exists; otherwise the layout's
        // text stays.
        ConfigVariables.overrides["secondaryButtonTitleOB"]?.let {
            loginButton.text = it
        }

        ConfigVariables.overrides["primaryButtonTitleOB"]?.let {
            premiumButton.text = it
        }

        // Unlike the other two buttons, login clicks are not throttled.
        subscriptions.add(RxView.clicks(loginButton).subscribe {
            BlimAnalytics.fireEvent(SDKFeature.CustomEvent,
                mapOf(
                    "eventType" to CustomEventType.Navigation,
                    "eventName" to "navLogin",
                    "text" to loginButton.text.toString()
                ), screenName)


            (activity?.supportFragmentManager)?.let {
                it.beginTransaction()
            }?.apply {
                setCustomAnimations(
                    R.anim.slide_up_from_bottom, R.anim.slide_null, R.anim.slide_null, R.anim.slide_down_to_bottom
                )
            }.also {
                // Because .also is called without ?., it runs even when the chain is null, so this
                // log fires on every login click.
                BlimAnalytics.logDeviceTypeSelection("Device Selection To Mobile 5.0", if (isDeviceTypeSelected) "true" else "false")
            }?.let {

                // Uses the fixed layout_fragment_container ID rather than the containerLayoutId
                // that navigateToPrivileges uses.
                it.add(R.id.layout_fragment_container, LoginFragment(), "LoginFragment")

            }?.addToBackStack("LoginFragment")
                ?.commit()
          }
        )


        // throttleFirst passes the first click and drops the rest for 1000 ms; for example, taps
        // at 0, 300 and 1200 ms reach the handler at 0 and 1200.
        subscriptions.add(RxView.clicks(premiumButton).throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe {
            // Skips clicks that arrive after the fragment is detached, since the code below calls
            // requireActivity and getString.
            if(isAdded) {

                try {
                    context?.let {
                        if (DataManager.getInstance().isAllowPayment(it)) {
                            // Both branches navigate with isBasic false; this check only decides
                            // whether SubscriptionGate.isUnpaid is set first. Exact class
                            // comparison means a subclass of either InitActivity counts as a
                            // different host.
                            if (requireActivity().javaClass.kotlin.java != InitActivity::class.java
                                && requireActivity().javaClass.kotlin.java != com.braveno.tv.activities.InitActivity::class.java
                                && PrivilegesUtils.isUnpaidUser(context)) {
                                SubscriptionGate.isUnpaid = true
                                navigateToPrivileges(this, false)
                            } else {
                                navigateToPrivileges(this, false)
                            }
                        } else {
                            showPaymentNotAllowedDialog(this)
                        }
                    }
                } catch (ignored: Exception) {
                    // Any exception from the payment check or the navigation ends here, and the
                    // user sees a privileges error dialog whose button uses
                    // OnBoardingVixBackListener.
                    Log.e("ContentValues", "Error launching purchase flow. Another async operation in progress.")
                    activity?.also {
                        MessageDialog(it).apply {
                            showMetadata(
                                mapOf(
                                    "type" to "text",
                                    "header" to getString(R.string.subscription_selection_retrieve_privileges_error_title),
                                    "message" to TextFormatter.addAppVersion(
                                        R.string.subscription_selection_retrieve_privileges_error_message, this@OnBoardingVixFragment.context
                                    )
                                )
                            )
                            val mso = getString(R.string.subscription_selection_retrieve_privileges_error_button)
                            showChoice(mso, OnBoardingVixBackListener(this@OnBoardingVixFragment))
                            show()
                        }
                    }
                }
            }
        })

        // Opens the see-free URL in whatever activity can handle it, then finishes the host.
        subscriptions.add(RxView.clicks(seeFreeButton).throttleFirst(1000L, TimeUnit.MILLISECONDS).subscribe {
            try {
                context?.let { _ ->
                    context?.applicationContext?.let { applicationContext ->
                        val browserIntent = Intent("android.intent.action.VIEW",
                            Uri.parse(getString(R.string.vix_url)))
                        // NEW_TASK is required because the intent is started from the application
                        // context rather than from an activity.
                        browserIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        // If resolveActivity returns null, no app can handle the URL, so nothing
                        // starts and the host stays open.
                        activity?.takeIf {
                            browserIntent.resolveActivity(it.packageManager) != null
                        }?.also {
                            applicationContext.startActivity(browserIntent)
                            // If startActivity throws, finish is skipped and the catch below drops
                            // the exception.
                            it.finish()
                        }
                    }
                }
            } catch (e: Exception) {
            }
        })


    }

    override fun onDestroyView() {
        // clear, unlike unsubscribe, lets the same container accept new click subscriptions when
        // the view is created again.
        subscriptions.clear()
        super.onDestroyView()
    }

    /**
     * Nothing extra is torn down here, because the click subscriptions are released in
     * onDestroyView.
     */
    override fun onViewTeardown() {

    }
}
