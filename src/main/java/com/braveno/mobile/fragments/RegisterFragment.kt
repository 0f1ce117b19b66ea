/*
 * Runs the account sign-up screen. onCreateView binds views with ButterKnife and fills a pricing
 * promo from the store's subscription details. It also turns every click, text change and editor
 * action into an Rx subscription, all held in one CompositeSubscription. Each change to the email,
 * password or either checkbox re-runs validateForm, which alone decides whether the register
 * button is enabled. A register click shows the progress overlay and hands the form to
 * UserManager.registerUser with a RegistrationCallback built on this fragment. The companion's
 * wrappers let other classes drive the fragment, and newInstance stores isBasic in arguments that
 * onCreate reads back.
 */
package com.braveno.mobile.fragments

import com.jakewharton.rxbinding.view.RxView

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.FragmentActivity
import butterknife.BindView
import butterknife.ButterKnife
import app.callbacks3.RegisterProgressRunnable
import app.callbacks3.RegisterToastRunnable
import app.callbacks3.RegistrationCallback
import com.braveno.R
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.CustomEventType
import com.braveno.blimcore.analytics.SDKFeature
import com.braveno.blimcore.analytics.TextFormatter
import com.braveno.blimcore.data.managers.UserManager
import com.braveno.blimcore.utils.PrivilegesUtils
import com.braveno.common.iab.SubscriptionGate
import com.braveno.mobile.activities.InitActivity
import java.util.concurrent.TimeUnit

class RegisterFragment : BaseFragment() {
    /**
     * Set from ARG_IS_BASIC in onCreate. It stays false when there are no arguments or the key is
     * absent.
     */
    var isBasic = false

    /**
     * Sent as the screen name with every analytics event fired from this fragment.
     */
    val screenName = "Register Screen"
    /**
     * Passed unchanged as the plan type in every registerUser call.
     */
    private val planType = "1"

    //Butterknife
    @BindView(R.id.button_action_bar_close)
    lateinit var buttonClose: View

    /**
     * Enabled only by validateForm. Its throttled clicks start registration.
     */
    @BindView(R.id.button_register_blim)
    lateinit var buttonRegister: Button

    @BindView(R.id.checkbox_privacy)
    lateinit var checkBoxPrivacy: AppCompatCheckBox

    @BindView(R.id.checkbox_terms)
    lateinit var checkBoxTerms: AppCompatCheckBox

    @BindView(R.id.edit_register_mail)
    lateinit var editTextEmail: EditText

    @BindView(R.id.edit_register_password)
    lateinit var editTextPassword: EditText

    /**
     * Shown and hidden only through setProgressVisible, which hands the visibility value to
     * RegisterProgressRunnable.
     */
    @BindView(R.id.progress_bar_login)
    lateinit var progressBar: RelativeLayout

    @BindView(R.id.text_have_account)
    lateinit var textViewHaveAccount: TextView

    @BindView(R.id.text_privacy)
    lateinit var textViewPrivacy: TextView

    @BindView(R.id.text_subscription_promo)
    lateinit var textViewSubscriptionPromo: TextView

    @BindView(R.id.text_terms)
    lateinit var textViewTerms: TextView

    /**
     * Also used by LogoutAlertRunnable when logging a dialog failure.
     */
    val logTag = "RegisterFragment"

    /**
     * Holds every Rx subscription created here, including the logout call started by
     * LogoutAlertRunnable.
     */
    val subscriptions = rx.subscriptions.CompositeSubscription()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Hides the host activity's menu_container each time this view is created. Nothing in this
        // fragment shows it again.
        activity?.let {
            val menu = it.findViewById<View>(R.id.menu_container)
            menu?.visibility = View.GONE
        }

        val view = inflater.inflate(R.layout.fragment_register, container, false)
        // Must run before any @BindView field is read; the lateinit fields throw until it does.
        ButterKnife.bind(this, view)

        if (isAdded) {
            helpers.Shortcuts.applyHtml(textViewTerms)
            helpers.Shortcuts.applyHtml(textViewPrivacy)
            helpers.Shortcuts.applyHtml(textViewHaveAccount)

            //Subscription Promo
            val subscriptionSkuDetails = SubscriptionGate.getSubscriptionSkuDetails()
            // The promo is shown only when the store reports exactly one subscription. Zero or
            // several hide it (see the else branch).
            if (subscriptionSkuDetails.size == 1) {
                val skuDetails = subscriptionSkuDetails[0]

                textViewSubscriptionPromo.visibility = View.VISIBLE
                var textFooterPromo = getString(R.string.msg_subscription_promo_one_plan_footer)
                // This first pass fills every placeholder with fixed defaults, so the text is
                // complete even when skuDetails is null. The branches below rebuild the text from
                // the template whenever details exist. An empty price falls back to the
                // msg_register_google_normal_price string.
                val price = if (skuDetails?.price.isNullOrEmpty()) getString(R.string.msg_register_google_normal_price) else skuDetails!!.price
                textFooterPromo = textFooterPromo.replace(
                    "{price}",
                    price
                )

                textFooterPromo = textFooterPromo.replace(
                    "{subscriptionPeriod}",
                    "al mes"
                )

                textFooterPromo = textFooterPromo.replace(
                    "{introductoryMessagePeriod}",
                    "el primer mes"
                )

                textFooterPromo = textFooterPromo.replace(
                    "{introductoryPrice}",
                    "gratis"
                )
                textFooterPromo = textFooterPromo.replace(
                    "{introductoryMessagePeriodEnd}",
                    ""
                )

                textViewSubscriptionPromo.text = textFooterPromo

                if (skuDetails != null) {
                    // A non-empty introductoryPrice selects the introductory-offer wording;
                    // otherwise the free-trial wording in the else branch is used.
                    if (skuDetails.introductoryPrice.isNotEmpty()) {
                        var textFooterPromo = getString(R.string.msg_subscription_promo_one_plan_footer)
                        val introductoryPeriod: String =
                            if (skuDetails.introductoryPriceCycles == 1) {
                                when (skuDetails.introductoryPricePeriod.takeLast(1)) {
                                    "D" -> "el primer día"
                                    "W" -> "la primer semana"
                                    "Y" -> "el primer año"
                                    else -> "el primer mes"
                                }
                            } else {
                                // Several cycles give plural wording with the count, e.g. 3 cycles
                                // with period "P1M" → "los primeros 3 meses".
                                when (skuDetails.introductoryPricePeriod.takeLast(1)) {
                                    "D" -> "los primeros ${skuDetails.introductoryPriceCycles} días"
                                    "W" -> "las primeras ${skuDetails.introductoryPriceCycles} semanas"
                                    "Y" -> "los primeros ${skuDetails.introductoryPriceCycles} años"
                                    else -> "los primeros ${skuDetails.introductoryPriceCycles} meses"
                                }
                            }

                        textFooterPromo = textFooterPromo.replace(
                            "{introductoryMessagePeriod}",
                            introductoryPeriod
                        )

                        // A micros amount of 0 means the offer is free and gives "gratis".
                        // Otherwise the text is "por " followed by the store's formatted
                        // introductory price.
                        textFooterPromo = textFooterPromo.replace(
                            "{introductoryPrice}",
                            if (skuDetails.introductoryPriceAmountMicros == 0L) "gratis" else "por ${skuDetails.introductoryPrice}"
                        )

                        // The suffix is empty for a single cycle or a free offer. Otherwise it is
                        // " cada una" when the period ends in W and " cada uno" for any other
                        // unit.
                        textFooterPromo = textFooterPromo.replace(
                            "{introductoryMessagePeriodEnd}",
                            if (skuDetails.introductoryPriceCycles == 1 || skuDetails.introductoryPriceAmountMicros == 0L) "" else " cada ${if (skuDetails.introductoryPricePeriod.takeLast(
                                    1
                                ) == "W"
                            ) "una" else "uno"}"
                        )

                        textFooterPromo = textFooterPromo.replace(
                            "{price}",
                            skuDetails.price
                        )

                        // The unit letter of subscriptionPeriod picks the billing wording; any
                        // letter other than D, W or Y reads "al mes".
                        textFooterPromo = textFooterPromo.replace(
                            "{subscriptionPeriod}",
                            when (skuDetails.subscriptionPeriod.takeLast(1)) {
                                "D" -> "al día"
                                "W" -> "a la semana"
                                "Y" -> "al año"
                                else -> "al mes"
                            }
                        )

                        textViewSubscriptionPromo.text = textFooterPromo
                    } else {
                        // No introductory price, so the text is built from the regular price and
                        // the free-trial period.
                        var textFooterPromo = getString(R.string.msg_subscription_promo_one_plan_footer)
                        textFooterPromo = textFooterPromo.replace(
                            "{price}",
                            if (skuDetails?.price.isNullOrEmpty()) getString(R.string.msg_register_google_normal_price) else skuDetails.price
                        )

                        textFooterPromo = textFooterPromo.replace(
                            "{subscriptionPeriod}",
                            when (skuDetails.subscriptionPeriod.takeLast(1)) {
                                "D" -> "al día"
                                "W" -> "a la semana"
                                "Y" -> "al año"
                                else -> "al mes"
                            }
                        )

                        // A five-character trial period is read as a combined period. Only the
                        // single character before each unit letter is read as a count, weeks are
                        // multiplied by 7, and all parts are summed into semanas. Example "P1W3D":
                        // W at index 2 gives 1×7 = 7, D at index 4 gives 3, so the text is "los
                        // primeros 10 días".
                        val introductoryPeriod: String =
                            if (skuDetails.freeTrialPeriod.length == 5) {
                                // Combined period: each part's count is added to the days
                                var semanas = 0
                                val monthIndex = skuDetails.freeTrialPeriod.indexOf("M")
                                if (monthIndex != -1) {
                                    semanas += Integer.valueOf(skuDetails.freeTrialPeriod[monthIndex - 1].toString())
                                }

                                val weekIndex = skuDetails.freeTrialPeriod.indexOf("W")
                                if (weekIndex != -1) {
                                    try {
                                        // A character that fails to parse leaves semanas unchanged
                                        // for that unit.
                                        semanas += Integer.valueOf(skuDetails.freeTrialPeriod[weekIndex - 1].toString()) * 7
                                    } catch (ee: Exception) {

                                    }
                                }

                                val dayIndex = skuDetails.freeTrialPeriod.indexOf("D")
                                if (dayIndex != -1) {
                                    try {
                                        semanas += Integer.valueOf(skuDetails.freeTrialPeriod[dayIndex - 1].toString())
                                    } catch (e: Exception) {

                                    }
                                }
                                "los primeros $semanas días"
                            } else {
                                // Any other length uses only the last letter, always with the
                                // singular wording.
                                when (skuDetails.freeTrialPeriod.takeLast(1)) {
                                    "D" -> "el primer día"
                                    "W" -> "la primer semana"
                                    "Y" -> "el primer año"
                                    else -> "el primer mes"
                                }
                            }

                        textFooterPromo = textFooterPromo.replace(
                            "{introductoryMessagePeriod}",
                            introductoryPeriod
                        )

                        // A non-empty trial period reads "gratis"; an empty one reads "por "
                        // followed by the regular price.
                        textFooterPromo = textFooterPromo.replace(
                            "{introductoryPrice}",
                            if (skuDetails.freeTrialPeriod.isNotEmpty()) "gratis" else "por ${skuDetails.price}"
                        )

                        textFooterPromo = textFooterPromo.replace(
                            "{introductoryMessagePeriodEnd}",
                            ""
                        )

                        textViewSubscriptionPromo.text = textFooterPromo
                    }
                }
            } else {
                // With zero or several subscriptions the promo is hidden, and none of the text
                // above is built.
                textViewSubscriptionPromo.visibility = View.GONE
            }
        }

        val time = TimeUnit.MILLISECONDS


        // throttleFirst passes the first click and drops any further clicks within the next 1000
        // ms, so one burst of taps starts a single registration attempt.
        subscriptions.add(RxView.clicks((buttonRegister as View))
            .throttleFirst((1000).toLong(), time)
            .subscribe {
                // 0 is View.VISIBLE. The overlay is shown before the isAdded check, so it appears
                // even when the body below is skipped.
                setProgressVisible(0)
                if (isAdded) {
                    try {
                        BlimAnalytics.fireEvent(
                            SDKFeature.CustomEvent,
                            mapOf(
                                Pair("eventName", "tryRegister"),
                                Pair("paymentMethod", "Google"),
                                Pair("userTier", PrivilegesUtils.getUserTier(activity)),
                                Pair("text", buttonRegister.text.toString())
                            ),
                            screenName
                        )
                        registerUser(context)
                    } catch (ex: Exception) {
                        // Any exception thrown synchronously by the analytics call or registerUser
                        // lands here. It is logged, a versioned error message is posted, and the
                        // overlay is hidden again.
                        Log.e(logTag, "Error launching purchase flow. Another async operation in progress.")
                        postMessage(TextFormatter.addAppVersion(R.string.msg_error_register_async_excep_mobile, context))
                        setProgressVisible(View.GONE)
                    }
                }
            })

        subscriptions.add(RxView.clicks((textViewTerms as View))
            .throttleFirst((1000).toLong(), time)
            .subscribe {
                // Open terms and conditions web view
                if (isAdded) {
                    try {
                        BlimAnalytics.fireEvent(
                            SDKFeature.CustomEvent,
                            mapOf(
                                Pair("eventType", CustomEventType.Navigation),
                                Pair("eventName", "navTermsAndConditions"),
                                Pair("text", textViewTerms.text.toString())
                            ),
                            screenName
                        )

                        // openWebViewFragment first tries an external app and only then the in-app
                        // web view.
                        openWebViewFragment(getString(R.string.msg_registration_terms_wb_title_v2), getString(R.string.url_blim_terms))
                    } catch (e: ActivityNotFoundException) {
                        // A failure to start the external viewer is only printed, and the screen
                        // stays as it was.
                        e.printStackTrace()
                    }
                }
            })

        subscriptions.add(RxView.clicks((textViewPrivacy as View))
            .throttleFirst((1000).toLong(), time)
            .subscribe {
                // Open privacy policies web view
                if (isAdded) {
                    try {
                        BlimAnalytics.fireEvent(
                            SDKFeature.CustomEvent,
                            mapOf(
                                Pair("eventType", CustomEventType.Navigation),
                                Pair("eventName", "navPrivacyPolicy"),
                                Pair("text", textViewPrivacy.text.toString())
                            ),
                            screenName
                        )

                        openWebViewFragment(getString(R.string.msg_registration_privacy_wb_title_v2), getString(R.string.url_blim_privacy))
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                }
            })

        subscriptions.add(RxView.clicks((buttonClose as View))
            .throttleFirst((1000).toLong(), time)
            .subscribe {
                // The close button fires two events in order, cancelRegistration then navBack. It
                // hides the keyboard before handing the back press to the activity.
                BlimAnalytics.fireEvent(
                    SDKFeature.CustomEvent,
                    mapOf(
                        Pair("eventName", "cancelRegistration")
                    ),
                    screenName
                )
                BlimAnalytics.fireEvent(
                    SDKFeature.CustomEvent,
                    mapOf(
                        Pair("eventType", CustomEventType.Navigation),
                        Pair("eventName", "navBack")
                    ),
                    screenName
                )
                hideKeyboard()

                activity?.onBackPressed()
            })

        subscriptions.add(RxView.clicks((textViewHaveAccount as View))
            .throttleFirst((1000).toLong(), time)
            .subscribe {
                BlimAnalytics.fireEvent(
                    SDKFeature.CustomEvent,
                    mapOf(
                        Pair("eventType", CustomEventType.Navigation),
                        Pair("eventName", "navLogin"),
                        Pair("text", textViewHaveAccount.text.toString())
                    ),
                    screenName
                )
                // popBackStackImmediate with flags 0 pops the entries above the one named
                // "LoginFragment", leaving that entry on top. It returns false when no such entry
                // exists and null when the activity is gone.
                val isPopped: Boolean? = activity?.supportFragmentManager?.popBackStackImmediate("LoginFragment", 0)
                if (isPopped != true) {
                    // With nothing popped, a new LoginFragment is added under the same tag and
                    // back-stack name, so a later tap can pop back to it. commitAllowingStateLoss
                    // avoids the exception a plain commit throws after state is saved.
                    activity?.supportFragmentManager
                        ?.beginTransaction()
                        ?.setCustomAnimations(R.anim.slide_up_from_bottom, R.anim.slide_null, R.anim.slide_null, R.anim.slide_down_to_bottom)
                        ?.add(containerLayoutId, LoginFragment(), "LoginFragment")
                        ?.addToBackStack("LoginFragment")?.commitAllowingStateLoss()
                }
            })

        // textChanges also emits the current text when subscribed, so validateForm runs once right
        // away and sets the button's starting state.
        subscriptions.add(com.jakewharton.rxbinding.widget.RxTextView.textChanges(editTextEmail)
            .subscribe {
                validateForm()
            })

        subscriptions.add(com.jakewharton.rxbinding.widget.RxTextView.textChanges(editTextPassword)
            .subscribe {
                validateForm()
            })

        subscriptions.add(
            com.jakewharton.rxbinding.widget.RxTextView.editorActionEvents(editTextPassword)
                .subscribe { options ->
                    when (options.actionId()) {
                        // On the password field the Next action only hides the keyboard; every
                        // other editor action is ignored.
                        EditorInfo.IME_ACTION_NEXT -> {
                            hideKeyboard()
                        }
                    }
                })

        // Checkbox clicks are not throttled, so each toggle re-runs validation at once.
        subscriptions.add(RxView.clicks(checkBoxTerms)
            .subscribe {
                hideKeyboard()
                validateForm()
            })

        subscriptions.add(RxView.clicks(checkBoxPrivacy)
            .subscribe {
                hideKeyboard()
                validateForm()
            })

        return view
    }

    override fun onViewTeardown() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun registerUser(context: Context?) {
        // A null context means nothing is sent.
        if (context != null) {

            val userManager = UserManager()
            val password = editTextPassword.text.toString()
            // The form is read when the click arrives, after validateForm last enabled the button.
            // First and last name are always sent blank.
            val userIdentifier = editTextEmail.text.toString()
            val firstName = ""
            val lastName = ""

            // The R.string.iab_mso_id value is passed in the urlTerms slot; it is null if
            // resources are null.
            val urlTerms = context.resources?.getString(R.string.iab_mso_id)

            userManager.registerUser(
                context, firstName, lastName, password, userIdentifier, urlTerms, planType,
                RegistrationCallback(this, context)
            )
        }
    }

    private fun postMessage(message: String) {
        if (isAdded) {
            // Posting to the main looper makes this callable from any thread. Calls made while the
            // fragment is detached are dropped.
            Handler(Looper.getMainLooper()).post(RegisterToastRunnable(this, message))
        }
    }

    /**
     * Does nothing when there is no activity or it is already finishing. Otherwise it starts
     * InitActivity and then finishes the current activity, so Back does not return here.
     */
    fun goToInitActivity() {
        activity?.let { activity ->
            if (!activity.isFinishing) {
                val intent = Intent(activity, InitActivity::class.java)
                try {
                    activity.startActivity(intent)
                    activity.finish()
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun hideKeyboard() {
        try {
            // activity!! throws NullPointerException when detached, and that is caught below. The
            // keyboard is hidden through the password field's window token.
            val inputManager = activity!!
                .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(editTextPassword.windowToken, 0)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    private fun openWebViewFragment(title: String, url: String) {
        if (activity != null) {
            if (!activity!!.isFinishing) {
                val fragment = activity as FragmentActivity?
                if (fragment != null) {
                    // Open the web-view on the supported external app
                    val webIntent = Intent(Intent.ACTION_VIEW).setData(Uri.parse(url))
                    // resolveActivity returns null when no installed app handles ACTION_VIEW for
                    // the URL. Only then is the in-app MobileWebViewFragment added.
                    if (webIntent.resolveActivity(fragment.packageManager) != null) {
                        fragment.startActivity(webIntent)
                    } else {
                        // No external app can open it: fall back to the in-app web view
                        try {
                            val webFragment = MobileWebViewFragment.newInstance(title, url, false)
                            fragment.supportFragmentManager.beginTransaction().apply {
                                add(containerLayoutId, webFragment, "MobileWebViewFragment")
                                addToBackStack("SettingsWifiFragment")
                                setCustomAnimations(
                                    R.anim.slide_up_from_bottom,
                                    R.anim.slide_null,
                                    R.anim.slide_null,
                                    R.anim.slide_down_to_bottom
                                )
                                commit()
                            }
                        } catch (e: IllegalStateException) {
                            // commit throws IllegalStateException once the activity has saved its
                            // state; the web view is then simply not shown.
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    fun setProgressVisible(visibility: Int) {
        // runOnUiThread runs immediately on the UI thread and posts otherwise. This is a no-op
        // while detached.
        activity?.runOnUiThread(RegisterProgressRunnable(this, visibility))
    }

    private fun validateForm() {
        if (Patterns.EMAIL_ADDRESS.matcher(editTextEmail.text.toString()).matches()) {
            val password = editTextPassword.text.toString()
            // Example: a matching email, a 7-character password and both boxes checked enable the
            // button. A 6- or 16-character password disables it, since the range 7..15 is
            // inclusive.
            buttonRegister.isEnabled = password.length in 7..15 && checkBoxTerms.isChecked && checkBoxPrivacy.isChecked
        } else {
            buttonRegister.isEnabled = false
        }
    }

    companion object {
        private const val ARG_IS_BASIC = "isBasic"

        /**
         * The flag travels in the arguments Bundle, which the framework keeps across recreation,
         * and onCreate reads it back.
         */
        fun newInstance(isBasic: Boolean): RegisterFragment {
            val fragment = RegisterFragment()
            val args = Bundle()
            args.putBoolean(ARG_IS_BASIC, isBasic)
            fragment.arguments = args
            return fragment
        }

        /**
         * These wrappers forward to the instance methods, letting other classes act on a given
         * fragment. postMessage is reachable this way even though the instance method is private.
         */
        fun setProgressVisible(fragment: RegisterFragment, visibility: Int) = fragment.setProgressVisible(visibility)

        fun goToInitActivity(fragment: RegisterFragment) = fragment.goToInitActivity()

        fun postMessage(fragment: RegisterFragment, message: String) = fragment.postMessage(message)

        /** The store reports the payment method as held by another account. */
        fun logoutUI(fragment: RegisterFragment) = LogoutAlertRunnable(fragment).run()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Reading the flag from arguments rather than a constructor keeps it set when the
            // fragment is recreated without newInstance.
            isBasic = it.getBoolean(ARG_IS_BASIC, false)
        }
    }
}
