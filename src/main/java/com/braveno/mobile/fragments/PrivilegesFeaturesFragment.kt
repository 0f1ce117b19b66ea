/*
 * Shows the tier benefits screen and routes the user from it to login, registration or a restart
 * of the initial activity. When its view is built it fetches privileges on a background thread,
 * handing results to TierBenefitsHandler and errors to PrivilegesFeaturesCallback on the main
 * thread, and it fills price placeholders from SubscriptionGate. The two arguments read in
 * onCreate, the mso list and the privilegesFromInit flag, choose which registration screen opens
 * and whether a store subscription check runs first. Rx subscriptions share one
 * CompositeSubscription that is cleared with the view. The registrationAllowed flag links
 * proceedToRegistration to onCreateView and onResume, so returning from registration skips the
 * refetch and pops the back stack.
 */
package com.braveno.mobile.fragments

import com.jakewharton.rxbinding.view.RxView

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import butterknife.BindView
import butterknife.ButterKnife
import com.braveno.R
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.CustomEventType
import com.braveno.blimcore.analytics.SDKFeature
import com.braveno.blimcore.analytics.TextFormatter
import com.braveno.blimcore.data.managers.DataManager
import com.braveno.blimcore.data.managers.UserManager
import com.braveno.blimcore.data.models.mso.Mso
import com.braveno.blimcore.utils.PrivilegesUtils
import com.braveno.common.iab.SubscriptionGate
import com.braveno.mobile.activities.InitActivity
import com.braveno.mobile.activities.MainActivity
import app.callbacks3.EmptyAction
import app.callbacks3.PrivilegesBackListener
import app.callbacks3.PrivilegesFeaturesCallback
import app.callbacks3.RegistrationCallback2
import app.callbacks3.BackPressListener
import app.callbacks3.TierBenefitsHandler
import app.iab.purchase.TierCheckCallback
import api.actions.PrivilegesAction
import helpers.Shortcuts
import java.io.Serializable
import java.util.concurrent.TimeUnit

class PrivilegesFeaturesFragment : BaseFragment() {

    @BindView(R.id.button_close)
    lateinit var buttonClose: View
    @BindView(R.id.button_continue_basic)
    lateinit var buttonContinueBasic: LinearLayout
    @BindView(R.id.button_continue_premium)
    lateinit var buttonContinuePremium: LinearLayout
    @BindView(R.id.linear_layout_header)
    lateinit var linearLayoutHeader: LinearLayout
    @BindView(R.id.linear_layout_benefits)
    lateinit var linearLayoutBenefits: LinearLayout
    @BindView(R.id.linear_layout_price_container)
    lateinit var linearLayoutPriceContainer: LinearLayout
    @BindView(R.id.progressbar)
    lateinit var progressBar: RelativeLayout
    @BindView(R.id.have_account)
    lateinit var textViewHaveAccount: TextView
    @BindView(R.id.c_root_rl)
    lateinit var relativeLayoutContainer: RelativeLayout

    /**
     * Read from the arguments in onCreate; when true the login link is shown and
     * checkSubscriptionAndInit skips the store check.
     */
    private var privilegesFromInit: Boolean = false
    /**
     * Set only by proceedToRegistration; while it is true, onCreateView does not refetch
     * privileges, and the next onResume resets it and pops the back stack.
     */
    private var registrationAllowed: Boolean = false
    /**
     * Screen name passed with every analytics event fired from this class.
     */
    val screenName = "Tier Benefits Screen"
    val logTag = "SelectSubscriptionType"

    /**
     * Holds the privileges fetch and the login click subscription; onDestroyView clears it so that
     * a rebuilt view can add fresh ones.
     */
    val subscriptions = rx.subscriptions.CompositeSubscription()

    /**
     * Stays empty when the argument is missing; emptiness picks RegisterFragment over
     * RegistrationSelectionFragment in both registration paths.
     */
    private var msoList: List<Mso> = emptyList()

    companion object {
        @JvmStatic
        fun newInstance(privilegesFromInit: Boolean, msoList: List<Mso>): PrivilegesFeaturesFragment {
            val fragment = PrivilegesFeaturesFragment()
            val bundle = Bundle()
            bundle.putSerializable("mso", msoList as Serializable?)
            bundle.putBoolean("privilegesFromInit", privilegesFromInit)
            fragment.arguments = bundle
            return fragment
        }

        // Forwards to the instance method of the same fragment, so the receiver and the argument
        // are one object.
        fun setProgressVisibilityOnUi(fragment: PrivilegesFeaturesFragment, visibility: Int) = fragment.setProgressVisibilityOnUi(fragment, visibility)

        fun openInitActivity(fragment: PrivilegesFeaturesFragment) = fragment.openInitActivity()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Unchecked cast; a missing "mso" argument gives an empty list, and a missing flag gives
        // false because getBoolean defaults to false.
        msoList = arguments?.getSerializable("mso") as List<Mso>? ?: emptyList()
        privilegesFromInit = arguments?.getBoolean("privilegesFromInit") ?: false
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Hides the status bar and tabs only when the host is MainActivity.
        if(activity is MainActivity) {
            (activity as MainActivity).setWithStatusBar(false)
            (activity as MainActivity).setWithTabs(false)
        }

        val rootView = inflater.inflate(R.layout.fragment_privileges_features, container, false)
        ButterKnife.bind(this, rootView)

        // Hides the shared menu while this screen is shown; onStart may show it again.
        activity?.findViewById<View>(R.id.menu_container)?.visibility = View.GONE

        if(!registrationAllowed) {
            // The analytics event records the fetch attempt before the request starts.
            BlimAnalytics.fireEvent(SDKFeature.CustomEvent, mapOf(Pair("eventName", "tryFetchTierBenefits")), screenName)
            // Runs PrivilegesAction with a backpressure buffer on the IO scheduler and delivers on
            // the main thread: TierBenefitsHandler gets each item, PrivilegesFeaturesCallback gets
            // an error, and EmptyAction runs on completion.
            subscriptions.add(rx.Observable.unsafeCreate(rx.internal.operators.OnSubscribeLift(PrivilegesAction, rx.internal.operators.OperatorOnBackpressureBuffer.instance())).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(TierBenefitsHandler(this), PrivilegesFeaturesCallback(this), EmptyAction))
        }

        // Fills the placeholders in the premium button text. With priceLabel "9.99" and
        // priceCurrencyCode "USD", "Continue for {price} {currency}" becomes "Continue for 9.99
        // USD", and each null value falls back to its default string resource.
        rootView.findViewById<TextView>(R.id.text_continue_premium)?.let { view ->
            view.text?.let {
                val text = view.text.toString()
                var result = text.replace("{price}", SubscriptionGate.priceLabel ?: getString(R.string.msg_select_sub_type_continue_as_premium_message_default_price))
                result = result.replace("{currency}", SubscriptionGate.priceCurrencyCode ?: getString(R.string.msg_select_sub_type_continue_as_premium_message_default_currency))
                view.text = result
                // The separate price view gets only the label, without the currency.
                linearLayoutPriceContainer.findViewById<TextView>(R.id.benefit_price_premium)?.let{ priceView ->
                    priceView.text = (SubscriptionGate.priceLabel ?: getString(R.string.msg_select_sub_type_continue_as_premium_message_default_price))
                }
            }
        }

        if(privilegesFromInit) {
            textViewHaveAccount.setVisibility(View.VISIBLE)
            Shortcuts.applyHtml(textViewHaveAccount)
            // throttleFirst passes the first click and drops any others within the next 1000 ms,
            // so a double tap opens login once.
            subscriptions.add(RxView.clicks(textViewHaveAccount)
                .throttleFirst(1000,TimeUnit.MILLISECONDS)
                .subscribe(object : rx.functions.Action1<Void?> {
                    override fun call(x: Void?) {
                        BlimAnalytics.fireEvent(SDKFeature.CustomEvent, mapOf(Pair("eventType", CustomEventType.Navigation), Pair("eventName", "navLogin"), Pair("text", textViewHaveAccount.text.toString())), screenName)
                        // With flag 0, popBackStackImmediate returns true only if it popped
                        // entries above an existing "LoginFragment" entry. Otherwise a new
                        // LoginFragment is added on top of this screen under the same back stack
                        // name.
                        if(activity?.supportFragmentManager?.popBackStackImmediate("LoginFragment", 0) != true) {
                            activity?.supportFragmentManager?.beginTransaction()
                            ?.apply {
                                setCustomAnimations(R.anim.slide_up_from_bottom, R.anim.slide_null, R.anim.slide_null,
                                    R.anim.slide_down_to_bottom)
                                add(containerLayoutId, LoginFragment(), "LoginFragment")
                                addToBackStack("LoginFragment")
                            }?.commit();
                        }
                    }
                }));
        } else {
            textViewHaveAccount.setVisibility(View.GONE);
        }

        return rootView
    }

    override fun onStart() {
        super.onStart()

        // Shows the menu again only when the fragment now in the container is one of the five
        // listed screens.
        val currentFragment = activity?.supportFragmentManager?.findFragmentById(containerLayoutId)
        if(currentFragment is SettingsUnregisteredFragment || currentFragment is EpgUnregisteredFragment || currentFragment is LiveFragment || currentFragment is EpgFragment || currentFragment is SettingsFragment) {
            activity?.findViewById<View>(R.id.menu_container)?.visibility = View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()

        // Reached when coming back after proceedToRegistration replaced this screen. Resetting the
        // flag first keeps it to one pop per registration, and popBackStack removes the top back
        // stack entry asynchronously.
        if(registrationAllowed) {
            registrationAllowed = false
            activity?.supportFragmentManager?.popBackStack()
        }
    }

    override fun onViewTeardown() {

    }

    override fun onDestroyView() {
        // clear, unlike unsubscribe, leaves the CompositeSubscription usable for the next
        // onCreateView.
        subscriptions.clear()
        super.onDestroyView()
    }

    /**
     * The fragment argument, not this, decides which activity and progress bar are used.
     */
    fun setProgressVisibilityOnUi(mainFragment: PrivilegesFeaturesFragment, visibility: Int) {
        val activity = mainFragment.activity
        activity?.runOnUiThread(ProgressVisibilityRunnable(mainFragment, visibility))
    }

    /**
     * Posted to the UI thread through runOnUiThread and keeps a reference to the fragment until it
     * runs; callers post nothing when the activity is null.
     */
    internal class ProgressVisibilityRunnable(private val fragment: PrivilegesFeaturesFragment, private val visibility: Int) : Runnable {
        override fun run() {
            // The view may not be bound yet
            if (fragment::progressBar.isInitialized) {
                fragment.progressBar.visibility = visibility
            }
        }
    }

    /**
     * When not opened from init, it first retrieves account info through TierCheckCallback with
     * the user's tier. The result callback restarts at InitActivity if a store subscription is
     * reported, and otherwise asks UserManager for the init point through RegistrationCallback2.
     * From init, the store check is skipped.
     */
    fun checkSubscriptionAndInit(context: Context?) {
        if (context == null) {
            return
        }
        if(!privilegesFromInit) {
            val userTier = PrivilegesUtils.getUserTier(context)
            val callback = object : SubscriptionGate.ResultCallback {
                override fun onResult(isSubscribedInAnyStore: Boolean) {
                    if (isSubscribedInAnyStore) {
                        goToInitActivity()
                    } else {
                        UserManager().getInitPoint(RegistrationCallback2(this@PrivilegesFeaturesFragment, context))
                    }
                }
            }
            UserManager().retrieveAccountInfo(TierCheckCallback(context, callback, userTier))
        } else {
            UserManager().getInitPoint(RegistrationCallback2(this@PrivilegesFeaturesFragment, context))
        }
    }

    // Open initial flow screen
    fun goToInitActivity() {
        val activity = activity
        if (activity != null) {
            val i = Intent(activity.applicationContext, InitActivity::class.java)
            // CLEAR_TASK takes effect only together with NEW_TASK, and together they make
            // InitActivity the only activity in the task; finish then also closes the current
            // activity.
            i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(i)
            activity.finish()
        }
    }

    // Open initial flow screen
    fun openInitActivity()
    {
        val activity = activity
        if (activity != null) {
            // Unlike goToInitActivity, no flags are set here, so activities below this one in the
            // task remain.
            val intent = Intent(activity, InitActivity::class.java)
            try {
                activity.startActivity(intent)
                activity.finish()
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Same as the companion helper, but always acts on this fragment.
     */
    fun setProgressVisibility(visibility: Int) {
        val activity = activity
        activity?.runOnUiThread(ProgressVisibilityRunnable(this, visibility))
    }

    fun showRegistrationFlow(withBasicSubscription: Boolean) {
        // A non-empty mso list adds RegistrationSelectionFragment on top. Because it uses add,
        // this screen stays underneath, and the flag records whether the basic tier was chosen.
        if(!msoList.isEmpty()) {
            activity?.supportFragmentManager
                ?.beginTransaction()
                ?.apply {
                    setCustomAnimations(R.anim.slide_up_from_bottom, R.anim.slide_null, R.anim.slide_null,
                        R.anim.slide_down_to_bottom)
                    add(containerLayoutId, RegistrationSelectionFragment().apply {
                        arguments = Bundle().apply {
                            putSerializable("mso", this@PrivilegesFeaturesFragment.msoList as Serializable)
                            putBoolean("isBasic", withBasicSubscription)
                        }
                    }, "RegistrationSelectionFragment")
                    addToBackStack("RegistrationSelectionFragment")
                }?.commit()
        } else {
            // Without an mso list, unregistered users get RegisterFragment. The event's targetTier
            // is "avod" for basic and "svod" otherwise, and its text is the matching button label.
            if(PrivilegesUtils.isUnregisteredUser(activity)) {
                BlimAnalytics.fireEvent(SDKFeature.CustomEvent, mapOf(Pair("eventType", CustomEventType.Navigation), Pair("eventName", "navRegister"), Pair("targetTier", if(withBasicSubscription) "avod" else "svod"), Pair("text", if(withBasicSubscription) getString(R.string.msg_select_sub_type_continue_as_basic) else getString(R.string.msg_select_sub_type_continue_as_premium))), screenName)
                activity?.supportFragmentManager?.beginTransaction()
                    ?.apply {
                        setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_null, R.anim.slide_null, R.anim.slide_out_to_right)
                        add(containerLayoutId, RegisterFragment().apply {
                            arguments = Bundle().apply {
                                putBoolean("isBasic", withBasicSubscription)
                            }
                        }, "RegisterFragment")
                        addToBackStack("RegisterFragment")

                    }?.commit()
            } else {
                // Registered users go straight to the subscription check. The catch covers only
                // exceptions thrown synchronously by the call: it logs, shows a toast with the app
                // version and hides the progress again.
                try {
                    setProgressVisibility(View.VISIBLE)
                    checkSubscriptionAndInit(context)
                } catch (e: Exception) {
                    Log.e(logTag, "Error launching purchase flow. Another async operation in progress.")
                    showToast(TextFormatter.addAppVersion(R.string.msg_error_register_async_excep_mobile, context))
                    setProgressVisibility(View.GONE)
                }
            }
        }
    }

    fun showToast(toastMessage: String) {
        // Does nothing when detached. Otherwise it posts to the main looper, so it can be called
        // from any thread, and context is read when the post runs.
        if (!isAdded) {
            return
        }
        Handler(Looper.getMainLooper()).post(object : Runnable {
            override fun run() {
                val toast = Toast.makeText(context, toastMessage, Toast.LENGTH_LONG)
                toast.show()
            }
        })
    }

    /**
     * Error dialog whose button is handled by PrivilegesFeaturesCallback, the same type that
     * receives fetch errors in onCreateView.
     */
    fun showRetrievePrivilegesError() {
        activity?.let{
            MessageDialog(it).apply {
                showMetadata(mapOf("type" to "text", "header" to getString(R.string.subscription_selection_retrieve_privileges_error_title), "message" to TextFormatter.addAppVersion(R.string.subscription_selection_retrieve_privileges_error_message, this@PrivilegesFeaturesFragment.context)));
                showOption(getString(R.string.subscription_selection_retrieve_privileges_error_button), PrivilegesFeaturesCallback(this@PrivilegesFeaturesFragment));
                show()
            }
        }
    }

    /**
     * Dialog whose only button is handled by PrivilegesBackListener.
     */
    fun showPaymentNotAllowedError() {
        activity?.let{
            MessageDialog(it).apply {
                showMetadata(mapOf("type" to "text", "header" to getString(R.string.payment_not_allowed_error_title), "message" to getString(R.string.payment_not_allowed_error_message)))
                showOption(getString(R.string.payment_not_allowed_error_button), PrivilegesBackListener(this@PrivilegesFeaturesFragment))
                show()
            }
        }
    }

    fun proceedToRegistration() {
        // Registration is gated by DataManager; when it is refused, the dialog at the end is shown
        // with BackPressListener handling its button.
        if(context != null && DataManager.getInstance().isAllowRegistration(context))  {
            // Set before navigating, so that on return onCreateView skips the refetch and onResume
            // pops the back stack.
            registrationAllowed = true
            if(!msoList.isEmpty()) {
                activity?.supportFragmentManager
                    ?.beginTransaction()
                    ?.apply {
                        setCustomAnimations(R.anim.slide_up_from_bottom, R.anim.slide_null, R.anim.slide_null,
                            R.anim.slide_down_to_bottom)
                        // Uses replace, unlike the add in showRegistrationFlow, so this screen's
                        // view is removed; isBasic is always false here.
                        replace(containerLayoutId, RegistrationSelectionFragment().apply {
                            arguments = Bundle().apply {
                                putSerializable("mso", this@PrivilegesFeaturesFragment.msoList as Serializable)
                                putBoolean("isBasic", false)
                            }
                        }, "RegistrationSelectionFragment")
                        addToBackStack("RegistrationSelectionFragment")
                    }?.commit()
            } else {
                if(PrivilegesUtils.isUnregisteredUser(activity)) {
                    // The event always targets "svod" with the onboarding subscribe label,
                    // matching isBasic false.
                    BlimAnalytics.fireEvent(SDKFeature.CustomEvent, mapOf(Pair("eventType", CustomEventType.Navigation), Pair("eventName", "navRegister"), Pair("targetTier", "svod"), Pair("text", getString(R.string.msg_onboarding_subscribe))), screenName)
                    activity?.supportFragmentManager?.beginTransaction()
                        ?.apply {
                            setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_null, R.anim.slide_null, R.anim.slide_out_to_right)
                            replace(containerLayoutId, RegisterFragment().apply {
                                arguments = Bundle().apply {
                                    putBoolean("isBasic", false)
                                }
                            }, "RegisterFragment")
                            addToBackStack("RegisterFragment")

                        }?.commit()
                } else {
                    // Same fallback as in showRegistrationFlow for registered users: show the
                    // progress, run the check, and undo the progress if the call throws.
                    try {
                        setProgressVisibility(View.VISIBLE)
                        checkSubscriptionAndInit(context)
                    } catch (e: Exception) {
                        Log.e(logTag, "Error launching purchase flow. Another async operation in progress.")
                        showToast(TextFormatter.addAppVersion(R.string.msg_error_register_async_excep_mobile, context))
                        setProgressVisibility(View.GONE)
                    }
                }
            }
        } else {
            activity?.let{
                MessageDialog(it).apply {
                    showMetadata(mapOf("type" to "text", "header" to getString(R.string.registration_not_allowed_error_title), "message" to TextFormatter.addAppVersion(R.string.registration_not_allowed_error_message, this@PrivilegesFeaturesFragment.context)));
                    showOption(getString(R.string.registration_not_allowed_error_button), BackPressListener(this@PrivilegesFeaturesFragment));
                    show()
                }
            }
        }
    }

}
