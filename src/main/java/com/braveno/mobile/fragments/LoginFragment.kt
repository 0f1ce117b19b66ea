/*
 * Runs the login screen with two ways in: an email and password form that starts a
 * LoginObservable, or a list of provider (MSO) buttons that open the provider's page in a WebView,
 * whose URLs are scanned for an ac_tkn token. Both ways report to the shared loginSubscriber. On
 * success it loads profiles, may route through profile selection or first-time personalization,
 * and then runs the subscription gate. navigateAfterLogin picks the final screen: onboarding,
 * MainActivity or VixNonDismissibleActivity. Every Rx subscription goes into one
 * CompositeSubscription that onDestroy releases, and a visible progress bar acts as the flag that
 * blocks a second login while one is running.
 */
package com.braveno.mobile.fragments

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import butterknife.BindView
import butterknife.ButterKnife
import com.braveno.Blim
import com.braveno.R
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.CustomEventType
import com.braveno.blimcore.analytics.SDKFeature
import com.braveno.blimcore.analytics.TextFormatter
import com.braveno.blimcore.data.managers.DataManager
import com.braveno.blimcore.data.managers.UserManager
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.blimcore.data.models.mso.Mso
import com.braveno.blimcore.data.models.profile.Personalization
import com.braveno.blimcore.data.models.user.Profile
import com.braveno.blimcore.network.NetworkManager
import com.braveno.blimcore.utils.PrivilegesUtils
import com.braveno.common.iab.SubscriptionGate
import com.braveno.common.utils.DeepLinkManager
import com.braveno.common.utils.ProfilesListManager
import com.braveno.mobile.activities.InitActivity
import com.braveno.mobile.activities.MainActivity
import com.braveno.mobile.activities.VixNonDismissibleActivity
import com.braveno.mobile.appwidgets.resumeplay.ResumePlayWidgetProvider
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding.view.RxView
import com.jakewharton.rxbinding.widget.RxTextView
import appupdate.AppUpdater
import app.callbacks3.LoginGateCallback
import app.ads2.ConfigVariables
import rx.subscribeObserver
import rx.subscribeWhole
import api.actions.LoginObservable
import api.actions.MsoListObservable.MsoListAction
import api.actions.PersonalizationFetchAction
import api.actions.ProfilesAction
import rx.Observable
import rx.Observer
import rx.subscriptions.CompositeSubscription
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

class LoginFragment : BaseFragment(), View.OnClickListener {
    /**
     * True on the email path and false once a provider token is found. It selects the analytics
     * type and failure code, and whether currentMSO's name and id are reported.
     */
    private var emailLogin: Boolean = true

    /**
     * Assigned only in loginWithMso's WebView path. The loginSubscriber callbacks read it whenever
     * emailLogin is false, so it must be set before any provider login reports back.
     */
    lateinit var currentMSO: Mso

    /**
     * Collects every subscription made here so onDestroy can cancel them together. Per RxJava, a
     * subscription added after unsubscribe is cancelled at once.
     */
    private val subscriptions = CompositeSubscription()
    /**
     * Provider list, taken from the fragment arguments or fetched from the server. Button
     * building, loginWithMso and the registration filters all read it.
     */
    private var msoList = ArrayList<Mso>()
    /**
     * Non-empty only when the arguments name one provider. That switches onViewCreated to the
     * single-provider layout and skips the provider list entirely.
     */
    private var msoName = ""

    @BindView(R.id.button_action_bar_asset_detail_close) lateinit var buttonClose: ImageButton
    @BindView(R.id.login_title) lateinit var textViewTitle: TextView
    @BindView(R.id.text_login_subscription) lateinit var textViewSubscription: TextView
    @BindView(R.id.button_login_password_recovery) lateinit var textViewPasswordRecovery: TextView
    @BindView(R.id.webview_authentication) lateinit var webViewAuthentication: WebView
    @BindView(R.id.edit_login_mail) lateinit var editTextUserName: EditText
    @BindView(R.id.edit_login_error) lateinit var textViewError: TextView
    @BindView(R.id.edit_login_password) lateinit var editTextPassword: EditText
    @BindView(R.id.button_login_blim) lateinit var buttonLogin: Button
    @BindView(R.id.progress_bar_login) lateinit var progressBar: RelativeLayout
    @BindView(R.id.layout_login_credentials_mso_container) lateinit var linearLayoutMsoContainer: LinearLayout
    @BindView(R.id.view_login_line_break) lateinit var lineBreakView: View
    @BindView(R.id.login_mso_image) lateinit var imageViewMso: ImageView
    @BindView(R.id.scrollView_login_credentials) lateinit var scrollView: ScrollView

    private val screenName = "User Credentials Screen"

    /**
     * Replaced on each attempt, email or provider, and the new observable is subscribed with
     * loginSubscriber.
     */
    lateinit var loginPresenter: LoginObservable

    /**
     * onNext stores the fetched list, and onCompleted hides the spinner and builds the buttons
     * from it. onError only hides the spinner, so msoList keeps whatever it held before.
     */
    private val msoListSubscriber = object : Observer<ArrayList<Mso>> {
        override fun onCompleted() {
            setProgressVisibility(View.GONE)
            showMsoButtons()
        }

        override fun onError(e: Throwable?) {
            setProgressVisibility(View.GONE)
        }

        override fun onNext(msoList: ArrayList<Mso>) {
            this@LoginFragment.msoList = msoList
        }
    }

    /**
     * Posts to the UI thread because WebView and Rx callbacks call this. It does nothing when
     * there is no activity or the progress bar was never bound.
     */
    fun setProgressVisibility(visibility: Int) {
        activity?.runOnUiThread {
            if (::progressBar.isInitialized) {
                progressBar.visibility = visibility
            }
        }
    }

    /**
     * Re-parses the view's current text as HTML so markup from the string resource renders. API 24
     * and above use compact mode; older levels use the deprecated single-argument overload.
     */
    fun applyHtmlFormatting(view: TextView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            view.text = Html.fromHtml(view.text.toString(), Html.FROM_HTML_MODE_COMPACT)
        } else {
            @Suppress("DEPRECATION")
            view.text = Html.fromHtml(view.text.toString())
        }
    }

    /**
     * Checks the lateinit binding first, because a failed onCreateView leaves the fields unbound.
     * A NullPointerException here is only logged.
     */
    private fun hideKeyboard() {
        try {
            if (::editTextPassword.isInitialized) {
                val inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(editTextPassword.windowToken, 0)
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    /**
     * Hides the error 3500 ms later through a Handler on the calling thread's looper. Each call
     * starts its own timer, so an error shown 2000 ms after another is hidden by the first timer,
     * 1500 ms later.
     */
    private fun showError(message: String) {
        textViewError.text = message
        textViewError.visibility = View.VISIBLE

        Handler().postDelayed({
            textViewError.visibility = View.GONE
        }, 3500)
    }

    /**
     * Any result code other than 234 hides the spinner; 234 leaves it as it is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != 234) {
            setProgressVisibility(View.GONE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        try {
            val rootView = inflater.inflate(R.layout.fragment_login, container, false)
            ButterKnife.bind(this, rootView)

            return rootView
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Cancels pending list, login, profile and click subscriptions so their callbacks stop
     * reaching this fragment.
     */
    override fun onDestroy() {
        subscriptions.unsubscribe()
        super.onDestroy()
    }

    override fun onPause() {
        hideKeyboard()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Hide the top menu
        activity?.findViewById<View>(R.id.menu_container)?.visibility = View.GONE
    }

    /**
     * Wires the whole screen. It decides where the provider list comes from, subscribes the input
     * and click streams, formats the links, and then narrows the layout when a single provider was
     * requested.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Hide the top menu
        activity?.findViewById<View>(R.id.menu_container)?.visibility = View.GONE

        // A missing arguments bundle or a missing key both give an empty string.
        msoName = getArguments()?.getString("msoName", "").orEmpty()
        if (msoName.isEmpty()) {
            // A serialized list in the arguments skips the network fetch. Buttons are built only
            // when that list has at least one entry.
            if (arguments != null && arguments!!.getSerializable("mso") is ArrayList<*>) {

                msoList = arguments!!.getSerializable("mso") as ArrayList<Mso>
                if (msoList.size > 0) {
                    showMsoButtons()
                }
            } else {

                // No MSO list was passed, fetch it from the server
                setProgressVisibility(View.VISIBLE)
                // Lifts MsoListAction through a buffering backpressure operator and delivers the
                // result to msoListSubscriber. It is kept in subscriptions so leaving the screen
                // cancels the fetch.
                subscriptions.add(
                    Observable.unsafeCreate(rx.internal.operators.OnSubscribeLift(MsoListAction.instance, rx.internal.operators.OperatorOnBackpressureBuffer.instance<ArrayList<Mso>>())).subscribeObserver(msoListSubscriber))
            }
        }

        // throttleFirst drops further taps within 1000 ms of one that passed. The spinner check
        // below also refuses a tap while a login is already running.
        subscriptions.add(
            RxView.clicks(buttonLogin)
                .throttleFirst(1000L, TimeUnit.MILLISECONDS)
                .subscribe {
                    // a visible progress bar means a login is already running, don't attempt multiple logins
                    val progressVisibility = if (::progressBar.isInitialized) progressBar.visibility else View.GONE
                    if (progressVisibility != View.VISIBLE) {
                        val extras = mapOf(
                                Pair("eventName", "tryLogin"),
                                Pair("type", "byEmail"),
                                Pair("text", buttonLogin.text.toString())
                        )
                        BlimAnalytics.fireEvent(SDKFeature.CustomEvent, extras, this.screenName)
                        hideKeyboard()
                        attemptLogin()
                    }
                }
        )

        // textChanges emits the current text on subscribe, so the button's enabled state is
        // correct from the start and after each edit of either field.
        subscriptions.add(
            RxTextView.textChanges(editTextUserName).subscribe {
                updateLoginButtonState()
            }
        )

        subscriptions.add(
            RxTextView.textChanges(editTextPassword).subscribe {
                updateLoginButtonState()
            })

        editTextPassword.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE && buttonLogin.isEnabled) {
                buttonLogin.callOnClick()
            }

            false
        })

        // Keyboard Done starts a login directly and ignores the button's enabled state. It still
        // refuses while the spinner is visible, and attemptLogin checks the input again.
        subscriptions.add(
            RxTextView.editorActionEvents(editTextPassword)
                .subscribe {
                    val actionId = it.actionId()
                    val progressVisibility = if (::progressBar.isInitialized) progressBar.visibility else View.GONE
                    if (actionId == EditorInfo.IME_ACTION_DONE && progressVisibility != View.VISIBLE) {
                        hideKeyboard()
                        attemptLogin()
                    }
                })

        // Fires a cancel event and a back-navigation event, then pops the top back stack entry.
        subscriptions.add(
            RxView.clicks(buttonClose)
                .throttleFirst(1000L, TimeUnit.MILLISECONDS)
                .subscribe {
                    BlimAnalytics.fireEvent(SDKFeature.CustomEvent, mapOf(Pair("eventName", "cancelLogin")), this.screenName)

                    val extras = mapOf(
                            Pair("eventType", CustomEventType.Navigation),
                            Pair("eventName", "navBack")
                    )

                    BlimAnalytics.fireEvent(SDKFeature.CustomEvent, extras, this.screenName)

                    activity?.supportFragmentManager?.popBackStack()
                }
        )

        // Opens PasswordRecoveryFragment over this screen on the back stack, so Back returns here.
        // An IllegalStateException from committing after the state is saved is logged and the
        // screen stays.
        subscriptions.add(
            RxView.clicks(textViewPasswordRecovery)
                .throttleFirst(1000L, TimeUnit.MILLISECONDS)
                .subscribe {
                    val extras = mapOf(
                            Pair("eventType", CustomEventType.Navigation),
                            Pair("eventName", "navForgotPassword"),
                            Pair("text", textViewPasswordRecovery.text.toString())
                    )

                    BlimAnalytics.fireEvent(SDKFeature.CustomEvent, extras, this.screenName)
                    try {
                        activity?.supportFragmentManager?.let {
                            val fragment = PasswordRecoveryFragment()
                            val fragmentTransaction = it.beginTransaction()
                            fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_null,
                                    R.anim.slide_null, R.anim.slide_out_to_right)
                            fragmentTransaction.add(containerLayoutId, fragment, "PasswordRecoveryFragment")
                            fragmentTransaction.addToBackStack("PasswordRecoveryFragment")
                            fragmentTransaction.commit()
                        }
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                    // Hides the keyboard for whichever view has focus, not only the password
                    // field.
                    try {
                        activity?.currentFocus?.let { focusedView ->
                            val inputMethodManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            inputMethodManager.hideSoftInputFromWindow(focusedView.windowToken, 0)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                })

        // Registration link. It either explains that registration is blocked or returns to or
        // opens the matching registration screen.
        subscriptions.add(
            RxView.clicks(textViewSubscription)
                .throttleFirst(1000L, TimeUnit.MILLISECONDS)
                .subscribe {

                    // With no activity, or with registration disallowed, this branch runs; with no
                    // activity the let block below shows nothing.
                    if (activity == null || !DataManager.getInstance().isAllowRegistration(activity)) {
                        val activity = activity
                        activity?.let {
                            val dialog = MessageDialog(it)
                            val notAllowedTitle = getString(R.string.registration_not_allowed_error_title)
                            val notAllowedMessage = TextFormatter.addAppVersion(R.string.registration_not_allowed_error_message, context)
                            dialog.showMetadata(mapOf(
                                    Pair("type", "text"),
                                    Pair("header", notAllowedTitle),
                                    Pair("message", notAllowedMessage)
                            ))

                            val notAllowedButtonText = getString(R.string.registration_not_allowed_error_button)
                            dialog.showOption(notAllowedButtonText, {
                            })
                            dialog.show()
                        }


                    } else {
                        // Chooses the back stack tag to return to. Any non-null allowPayment in
                        // the device config gives PrivilegesFeaturesFragment. Otherwise a provider
                        // whose register.allowedDevices holds "android" in any case (so "Android"
                        // counts) gives RegistrationSelectionFragment, and none gives
                        // RegisterFragment.
                        var fragmentToReplaceWith = "RegisterFragment"
                        val deviceConfig = DataManager.getInstance().deviceConfig
                        val allowPayment = deviceConfig.devices?.android?.allowPayment

                        if (allowPayment == null) {
                            val regMso = msoList.filter {
                                it.register?.allowedDevices
                                        ?.find { it -> it.lowercase() == "android" } != null
                            }

                            fragmentToReplaceWith = if (regMso.isNotEmpty()) "RegistrationSelectionFragment" else "RegisterFragment"
                        } else {
                            fragmentToReplaceWith = "PrivilegesFeaturesFragment"
                        }

                        // With flag 0, popBackStackImmediate pops the entries above the named one
                        // and leaves it on top. When no entry has that name, or there is no
                        // activity, the result is not true and a new screen is opened instead.
                        val popupResults = activity?.supportFragmentManager?.popBackStackImmediate(fragmentToReplaceWith, 0)
                        if (popupResults != true) {
                            // Providers that allow android registration, matched
                            // case-insensitively, are handed to the plans screen.
                            val regMso = msoList.filter {
                                it.register?.allowedDevices
                                        ?.find { it -> it.lowercase() == "android" } != null
                            }

                            // InitActivity hosts get PrivilegesFeaturesFragment added here,
                            // MainActivity hosts get showPlans, and any other host gets nothing.
                            if (activity is InitActivity) {
                                val initActivity = activity as InitActivity
                                try {
                                    // Commits on the activity held by
                                    // InitActivity.activityRef, not this fragment's own, and
                                    // only while that activity exists and is not finishing.
                                    if (InitActivity.activityRef?.get() != null && !InitActivity.activityRef?.get()!!.isFinishing) {
                                        // When offline, a long toast is shown and no screen is
                                        // opened.
                                        if (NetworkManager.isDisconnected(Blim.instance.applicationContext)) {
                                            Toast.makeText(initActivity,
                                                    initActivity.getString(R.string.msg_no_internet_connection),
                                                    Toast.LENGTH_LONG).show()
                                        } else {
                                            val fragment = PrivilegesFeaturesFragment.newInstance(true, regMso)
                                            val fragmentManager = InitActivity.activityRef?.get()!!.supportFragmentManager
                                            // Stores the fragment manager of the activity in
                                            // activityRef on InitActivity before committing on it.
                                            initActivity.fragmentManager = fragmentManager
                                            val fragmentTransaction = fragmentManager.beginTransaction()
                                            fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_null,
                                                    R.anim.slide_null, R.anim.slide_out_to_right)
                                            fragmentTransaction.add(R.id.layout_fragment_container, fragment, "PrivilegesFeaturesFragment")
                                            fragmentTransaction.addToBackStack("PrivilegesFeaturesFragment")
                                            fragmentTransaction.commit()
                                        }
                                    }
                                } catch (e: IllegalStateException) {
                                    e.printStackTrace()
                                }
                            } else if (activity is MainActivity) {
                                (activity as MainActivity).showPlans(regMso, screenName, true)
                            }
                        }
                    }
                })

        // Runs after binding, converting each link's resource text from HTML once.
        applyHtmlFormatting(textViewPasswordRecovery)
        applyHtmlFormatting(textViewSubscription)

        // if !empty we're here from MSO deep link
        if (msoName.isNotEmpty()) {

            // Single-provider mode hides password recovery, registration, the line break and the
            // provider list, leaving the credential form and the provider logo.
            textViewPasswordRecovery.visibility = View.GONE
            textViewSubscription.visibility = View.GONE
            lineBreakView.visibility = View.GONE
            linearLayoutMsoContainer.visibility = View.GONE

            // For example, msoName "abc" turns the {msoName} placeholder in the title into "ABC".
            textViewTitle.text =
                getString(R.string.title_login_mso).replace("{msoName}", msoName.uppercase())

            context?.let {
                // msoName is used twice in the logo path, once as the folder and once as the file
                // name.
                Glide.with(it)
                    .load("http://images.streaming.example/images/mso/" + msoName + "/logo/" + msoName + ".png")
                    .into(imageViewMso)
            }

            // make the mso icon visible
            imageViewMso.visibility = View.VISIBLE
        }
    }

    /**
     * Receives the result of a [LoginObservable] login.
     */
    private val loginSubscriber = object : Observer<String> {
        override fun onNext(result: String) {
            // nothing is needed here as the result is a simple string
        }

        // Removes the touch listener that loginWithMso set, so the scroll view can move again
        // after a failed provider login.
        override fun onError(e: Throwable?) {
            setProgressVisibility(View.INVISIBLE)
            scrollView.setOnTouchListener(null)

            // Only this throwable type, and only when it has a message, gets the special cases
            // below. Every other error falls through to the generic failure event and message.
            if (e != null && e is BlimThrowable) {
                if (e.error?.message != null) {
                    // An "Account status: New" error while DataManager already holds a user goes
                    // on to profile handling like a success. It returns early, so no failure event
                    // is fired.
                    if (e.error?.message!!.contains("Account status: New")) {
                        val active = DataManager.getInstance()?.user
                        if (active != null) {
                            // the user is already loaded, continue with the profiles
                            checkProfilesAndSwitchToMain()
                            return
                        }
                    }

                    // An "updateRequired" error shows the outdated message and starts the update
                    // check, then returns before the failure event. Neither update callback does
                    // anything.
                    if (e.error?.message!!.contains("updateRequired")) {
                        showError(getString(R.string.msg_login_error_message_outdated))

                        // the update dialog needs an activity
                        if (activity != null) {

                            val fragmentActivity = activity

                            fragmentActivity?.let {
                                AppUpdater.checkForUpdate(fragmentActivity,
                                        getString(R.string.msg_login_error_message_outdated),
                                        false,
                                        true,
                                        object : AppUpdater.UpdateCallback {
                                            override fun onConfirm() {

                                            }

                                            override fun cancel() {
                                                // nothing to do here for now
                                            }
                                        }
                                )

                            }

                        }
                        return
                    }
                }
            }

            // Code 90028 marks a provider login and 90027 an email login. Provider failures also
            // report currentMSO's name and id.
            val extras = mutableMapOf<String, Any>(
                    Pair("eventName", "loginFail"),
                    Pair("code", when (!emailLogin) {
                        true -> "90028"
                        else -> "90027"
                    })
            )
            if (!emailLogin) {
                extras["msoDisplayName"] = currentMSO.name.toString()
                extras["msoId"] = currentMSO.id.toString()
                extras["type"] = "byMSO"
            } else {
                extras["type"] = "byEmail"
            }
            BlimAnalytics.fireEvent(SDKFeature.CustomEvent, extras, this@LoginFragment.screenName)

            val failedMessage = R.string.msg_login_error_message_v2

            showError(getString(failedMessage))
        }

        // Success is signalled by completion, not by onNext. It fires the login event with the
        // stored user, then moves on to profiles.
        override fun onCompleted() {
            // login succeeded, send the login event
            val extras = mutableMapOf<String, Any>(
                    Pair("eventName", "loginSuccess"),
                    Pair("user", UserManager().getUser(activity?.applicationContext))
            )
            if (!emailLogin) {
                extras["msoDisplayName"] = currentMSO.name.toString()
                extras["msoId"] = currentMSO.id.toString()
                extras["type"] = "byMSO"
            } else {
                extras["type"] = "byEmail"
            }
            BlimAnalytics.fireEvent(SDKFeature.Login, extras, this@LoginFragment.screenName)

            checkProfilesAndSwitchToMain()
        }
    }

    /**
     * Tries to log the user in using [editTextUserName] and [editTextPassword].
     *
     * If valid user name and password are provided a [LoginObservable] is stored in [loginPresenter]
     * and subscribed to the [loginSubscriber] object.
     *
     * Else the [textViewError] is set to [View.VISIBLE] and the text is replaced by
     * the respective string whether it is an invalid password or username.
     */
    private fun attemptLogin() {
        // Repeats updateLoginButtonState's checks because the keyboard Done path bypasses the
        // button. The email must match Android's EMAIL_ADDRESS pattern and the password must be 7
        // to 15 characters long: 6 characters shows the invalid-password error, while 7 and 15
        // pass.
        val isEmail = Patterns.EMAIL_ADDRESS.matcher(editTextUserName.text.toString()).matches()
        if (isEmail) {
            val passwordValid = editTextPassword.text.toString().length in 7..15

            if (passwordValid) {
                // show the progress bar
                setProgressVisibility(View.VISIBLE)

                context?.let {
                    // Resets the flag so a provider attempt made earlier does not change how this
                    // login is reported.
                    emailLogin = true
                    val user = editTextUserName.text.toString()
                    val pass = editTextPassword.text.toString()

                    loginPresenter = LoginObservable(user, pass, it)
                    subscriptions.add(
                        loginPresenter.subscribeObserver(loginSubscriber)
                    )
                }
            } else {
                // possibly invalid password
                showError(getString(R.string.msg_login_invalid_password))
            }
        } else {
            // email is invalid
            showError(getString(R.string.msg_login_invalid_mail))
        }
    }

    /**
     * Fetches profiles and decides between profile selection, first-time personalization and the
     * subscription gate. Profile selection and personalization replace this fragment without
     * adding a back stack entry; the other branches end in showSubscriptionGate.
     */
    private fun checkProfilesAndSwitchToMain() {
        // A null profile list is stored as an empty list.
        subscriptions.add(
            Observable.unsafeCreate(rx.internal.operators.OnSubscribeLift(ProfilesAction, rx.internal.operators.OperatorOnBackpressureBuffer.instance())).subscribeWhole({ profiles: List<Profile>? ->
                ProfilesListManager.profiles = (profiles ?: ArrayList<Profile>())

                // Starts from the stored user's active profile, which may be null.
                var activeProfile = UserManager().getUser(activity?.applicationContext).activeProfile

                ProfilesListManager.currentProfile = activeProfile

                // no active profile but several to choose from: the user has to select one
                val needsProfileIntro = activeProfile == null && profiles != null && profiles.size > 1
                // For example, no active profile with 3 profiles opens selection. No active
                // profile with 1 profile falls back to that profile, and with no profiles at all
                // the current profile stays null.
                if (!needsProfileIntro) {
                    // fall back to the first profile
                    if (activeProfile == null) {
                        activeProfile = if (ProfilesListManager.profiles.isNotEmpty()) {
                            ProfilesListManager.profiles[0]
                        } else {
                            null
                        }
                    }

                    ProfilesListManager.currentProfile = activeProfile
                    val activeProfileId = ProfilesListManager.currentProfile?.id
                    val isAlreadyPersonalized: Boolean
                    // Reads a per-profile flag from the personalizationList preferences, keyed by
                    // profile id. A missing key counts as not yet personalized.
                    if (ProfilesListManager.currentProfile != null && activeProfileId != null && Blim.instance.getSharedPreferences("personalizationList", 0) != null) {
                        isAlreadyPersonalized = Blim.instance.getSharedPreferences("personalizationList", 0).getBoolean(activeProfileId, false)
                    } else {
                        isAlreadyPersonalized = false
                    }


                    val personalizedState: Int? = ProfilesListManager.currentProfile?.personalized


                    // First-time personalization runs only when it is available, not already
                    // flagged locally, and the profile's personalized value is exactly 0. A null
                    // value or any other number goes to the gate.
                    if (PrivilegesUtils.isPersonalizationAvailable(context) && !isAlreadyPersonalized) {
                        // check if we need to do first time personalization
                        if (personalizedState == 0) {

                            // analytics

                            BlimAnalytics.fireEvent(SDKFeature.CustomEvent, mapOf(
                                "eventName" to "tryGetPersonalization",
                                "page" to "1"
                            ), "Personalize Profile Screen")

                            // not personalized yet, load it

                            subscriptions.add(
                                Observable.unsafeCreate(rx.internal.operators.OnSubscribeLift(PersonalizationFetchAction<Personalization>("1"), rx.internal.operators.OperatorOnBackpressureBuffer.instance<Personalization>())).subscribeWhole({ personalization: Personalization ->

                                    BlimAnalytics.fireEvent(SDKFeature.CustomEvent, mapOf(
                                            "eventName" to "getPersonalizationSuccess",
                                            "page" to "1"
                                    ), "Personalize Profile Screen")

                                    // Only a collection with exactly 9 items opens the
                                    // personalization screen.
                                    if (personalization.collection?.totalItems == 9) {

                                        try {
                                            // Commits only while the activity exists and is not
                                            // finishing. Because it replaces without a back stack
                                            // entry, Back does not return to this screen.
                                            if (activity != null && !activity!!.isFinishing) {
                                                val args = Bundle()
                                                val fragment = ProfilePersonalizationFragment()
                                                args.putSerializable("personalization", personalization)
                                                fragment.arguments = args
                                                // Hands the gate step to the personalization screen
                                                // through emptyCallback.
                                                fragment.emptyCallback = {
                                                    showSubscriptionGate()
                                                }

                                                activity?.supportFragmentManager?.let {
                                                    val transaction = it.beginTransaction()
                                                    transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_null, R.anim.slide_null, R.anim.slide_out_to_right)
                                                    transaction.replace(containerLayoutId, fragment, "ProfilePersonalizationFragment")
                                                    transaction.commit()
                                                }
                                            }
                                        } catch (e: IllegalStateException) {
                                            e.printStackTrace()
                                        }

                                    } else {

                                        // Any other item count, including a null collection or
                                        // total, skips personalization and goes to the gate.
                                        showSubscriptionGate()
                                    }

                                }, { e: Throwable ->

                                    BlimAnalytics.fireEvent(SDKFeature.CustomEvent, mapOf(
                                            "eventName" to "getPersonalizationFail",
                                            "page" to "1"
                                    ), "Personalize Profile Screen")

                                    // skip personalization on failure
                                    showSubscriptionGate()
                                }, {})
                            )
                        } else {
                            // A personalized value other than 0, or null, skips personalization.
                            showSubscriptionGate()
                        }
                    } else {
                        // personalization is not enabled or already done, skip it
                        showSubscriptionGate()
                    }
                } else {
                    // now the user needs to see profile selections

                    try {
                        // Replaces this fragment with profile selection without a back stack
                        // entry; a commit after state save is logged.
                        activity?.supportFragmentManager?.let {
                            val fragment = ProfileSelectionFragment()
                            val transaction = it.beginTransaction()
                            transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_null, R.anim.slide_null, R.anim.slide_out_to_right)
                            transaction.replace(containerLayoutId, fragment, "ProfileSelectionFragment")
                            transaction.commit()
                        }
                    } catch (e: IllegalStateException) {
                        e.printStackTrace()
                    }
                }
            }, { e: Throwable ->
                // profiles could not be retrieved, continue without them
                ProfilesListManager.profiles = (ArrayList<Profile>())

                // A failed profile fetch resets the list to empty, and the gate still runs, so
                // login continues.
                showSubscriptionGate()
            }, {})
        )
    }

    /**
     * Needs a context; without one nothing happens. Passes this fragment to LoginGateCallback.
     */
    private fun showSubscriptionGate() {
        context?.let {
            SubscriptionGate.retrieveAccountAndStart(
                true,
                "User Credentials Screen",
                it,
                LoginGateCallback(this)
            )
        }
    }

    /**
     * Refreshes resume-play widgets and hides the spinner. It then sends paid users to onboarding
     * or MainActivity and everyone else to VixNonDismissibleActivity, finishing the current host
     * each time.
     */
    fun navigateAfterLogin() {
        // update all widgets on login
        context?.let {
            // Calls the widget provider's onUpdate directly, and only when at least one instance
            // of that widget exists.
            it.applicationContext?.let {
                val appWidgetManager = AppWidgetManager.getInstance(it)
                val ids = appWidgetManager.getAppWidgetIds(ComponentName(it, ResumePlayWidgetProvider::class.java))
                if(ids.isNotEmpty()) {
                    ResumePlayWidgetProvider().onUpdate(it, appWidgetManager, ids)
                }
            }
        }

        setProgressVisibility(View.INVISIBLE)

        if (PrivilegesUtils.isPaidUser(context)) {

            var showWhatsNew = false
            // showWhatsNew becomes true first, so a failed cast keeps it true, and so does an
            // overrides map without the key. A value of "true" in any case keeps it on, and any
            // other string turns it off.
            try {
                showWhatsNew = true
                val displayWhatsNew = (ConfigVariables.overrides as LinkedHashMap<*, *>)["displayWhatsNew"] as String?
                if (displayWhatsNew != null) {
                    showWhatsNew = displayWhatsNew.toBoolean()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The what's-new preference, once set, skips onboarding; a missing preference counts
            // as not shown.
            val needsToSeeOnboarding = showWhatsNew &&
                    !(Blim.instance.getSharedPreferences("blimPrefs", Context.MODE_PRIVATE)?.getBoolean("whatsnew_shown", false) ?: false)

            if (needsToSeeOnboarding) {
                activity?.supportFragmentManager?.let {
                    val fragment = OnboardingWhatsNewFragment()
                    val transaction = it.beginTransaction()
                    transaction.replace(containerLayoutId, fragment, "OnboardingWhatsNewFragment")
                    // Allowing state loss lets the replace go through even after the state is
                    // saved, where commit would throw.
                    transaction.commitAllowingStateLoss()
                }
            } else {
                activity?.also {
                    val intent = Intent(it.applicationContext, MainActivity::class.java)
                    // Finishes the host and then starts MainActivity through this fragment with an
                    // intent built from the application context.
                    it.finish()
                    startActivity(intent)
                }
            }
        } else {
            // not subscribed / paid

            activity?.also {
                val intent = Intent(it.applicationContext, VixNonDismissibleActivity::class.java)
                it.finish()
                startActivity(intent)
            }
        }
    }

    /**
     * Updates the enabled state of [buttonLogin]
     */
    private fun updateLoginButtonState() {
        val isEmail = Patterns.EMAIL_ADDRESS.matcher(editTextUserName.text.toString()).matches()
        if (isEmail) {
            val length = editTextPassword.text.toString().length
            buttonLogin.setEnabled(length in 7..15)
        } else {
            buttonLogin.setEnabled(false)
        }
    }

    /**
     * Handles taps on the provider buttons, whose tag holds the provider name. The tapped view is
     * disabled and re-enabled 1000 ms later by ButtonReenableRunnable, so repeat taps in that
     * window are ignored.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun onClick(v: View?) {
        v?.apply {
            if (!isEnabled) {
                return
            }

            isEnabled = false

            // Mso Button clicked, attempt login with given Mso
            val msoName = tag.toString()
            loginWithMso(msoName)

            postDelayed(ButtonReenableRunnable(this), 1000L)
        }
    }

    /**
     * Creates multiple [R.layout.item_mso_button] based on [msoList] being fetched
     * It is added as a view to the [linearLayoutMsoContainer]
     */
    private fun showMsoButtons() {
        if (msoList.isNotEmpty()) {

            lineBreakView.visibility = View.VISIBLE

            for (i in msoList.indices) {
                val mso = msoList[i]
                // Inflated with the container as parent for its layout params, then attached by
                // the addView below; each call appends buttons to whatever the container already
                // holds.
                val view = activity?.layoutInflater?.inflate(R.layout.item_mso_button, linearLayoutMsoContainer, false)
                val mso_text = view?.findViewById<View>(R.id.btn_mso_text) as TextView
                val mso_icon = view!!.findViewById<View>(R.id.btn_mso_image) as ImageView
                // A null displayName fills the {msoDisplayName} placeholder with an empty string.
                mso_text.text = getString(R.string.button_login_mso_v2).replace("{msoDisplayName}", mso.displayName ?: "")

                context?.let {
                    Glide.with(it)
                        .load("http://images.streaming.example/images/mso/" + mso.name + "/logo/" + mso.name + ".png")
                        .into(mso_icon)
                }

                // The tag is what onClick turns back into the provider name.
                view.tag = mso.name
                view.setOnClickListener(this)

                linearLayoutMsoContainer.addView(view)
            }

            // A pending LOGIN deep link is used once. reset clears it, then its anchor param is
            // matched against provider ids and the match starts that provider's login; no match
            // does nothing.
            if (DeepLinkManager.currentType === DeepLinkManager.DeepLinkType.LOGIN) {
                val params = DeepLinkManager.params
                DeepLinkManager.reset()

                val msoId = params["anchor"]

                // find the mso name to navigate to based on param

                msoList.firstOrNull { it.id == msoId }?.let {
                    loginWithMso(it.name.toString())
                }
            }

        }
    }

    /**
     * Offers the provider's authUrl to DeepLinkManager first. If that handles it, a
     * single-provider LoginFragment is opened; otherwise the provider page loads in the WebView
     * here.
     */
    private fun loginWithMso(msoName: String?) {
        var url: String? = null
        var handled = false

        val mso = msoList.firstOrNull { it.name == msoName }

        mso?.login?.authUrl?.let {
            url = it
            // authUrls containing this path are rebuilt from the domain name onward with an https
            // www prefix.
            if (url!!.contains("cuenta/ingresar?mso")) {
                url = "https://www." + url!!.substring(url!!.indexOf("streaming.example"))
            }

            handled = DeepLinkManager.handleDeepLink(url)
            // Clears the deep link state right after the attempt, whether it was handled or not.
            DeepLinkManager.reset()
        }

        // Not handled: shows the WebView, clears its cache and history first, and enables
        // JavaScript, pop-up windows and DOM storage for the provider page.
        if (!handled) {
            webViewAuthentication.visibility = View.VISIBLE
            webViewAuthentication.settings.builtInZoomControls = true
            webViewAuthentication.settings.loadWithOverviewMode = true
            webViewAuthentication.settings.useWideViewPort = true
            webViewAuthentication.clearCache(true)
            webViewAuthentication.clearHistory()
            webViewAuthentication.settings.javaScriptEnabled = true
            webViewAuthentication.settings.javaScriptCanOpenWindowsAutomatically = true
            webViewAuthentication.settings.domStorageEnabled = true
            webViewAuthentication.webViewClient = LoginWebViewClient()

            // A case-insensitive name match sets currentMSO and loads its deviceAuthUrl. If names
            // repeat, the last match wins; without a deviceAuthUrl nothing loads.
            for (i in msoList.indices) {
                val msoItem = msoList[i]
                if (msoItem.name.equals(msoName, true)) {
                    currentMSO = msoItem
                    msoItem.login?.deviceAuthUrl?.let {
                        webViewAuthentication.loadUrl(it)
                    }
                }
            }

            // Reads currentMSO as assigned by the loop above.
            BlimAnalytics.fireEvent(SDKFeature.CustomEvent, mapOf(
                    Pair("eventName", "tryLogin"),
                    Pair("type", "byMSO"),
                    Pair("msoDisplayName", currentMSO.name.toString()),
                    Pair("msoId", currentMSO.id.toString())
            ), this.screenName)

            // Consumes every touch so the scroll view stays at the top while the page is shown;
            // loginSubscriber.onError removes this listener.
            scrollView.setOnTouchListener { _, _ -> true }
            scrollView.scrollTo(0, 0)

            // if its a MSO pass it already to the LoginFragment
        } else if (!msoName.isNullOrEmpty()) {
            // Opens a new LoginFragment for the provider, with the list in its arguments. Because
            // msoName is set, it skips the fetch and shows the single-provider layout.
            try {
                val fragment = LoginFragment()
                val bundle = Bundle()
                bundle.putSerializable("mso", msoList)
                bundle.putString("msoName", msoName)
                fragment.arguments = bundle

                activity?.supportFragmentManager?.let {
                    val fragmentTransaction = it.beginTransaction()
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_null, R.anim.slide_null, R.anim.slide_out_to_right)
                    fragmentTransaction.add(containerLayoutId, fragment, "LoginFragment")
                    fragmentTransaction.addToBackStack("LoginFragment")
                    fragmentTransaction.commit()
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
            hideKeyboard()
        }

        // Hides the spinner on every path; in the WebView path onPageStarted shows it again while
        // the page loads.
        setProgressVisibility(View.GONE)
    }

    /**
     * Watches the loaded URLs for the MSO access token and logs in with it
     */
    private inner class LoginWebViewClient() : WebViewClient() {

        /**
         * Scans the URL for every ac_tkn parameter and keeps the last value, so "x?ac_tkn=abc&y=1"
         * gives "abc". A found token switches to a provider login with currentMSO, hides the
         * WebView and subscribes loginSubscriber. Returns false either way, so the WebView still
         * loads the URL.
         */
        private fun extractAuthToken(url: String?): Boolean {
            val patternSrc = "ac_tkn=([^&]+)"
            val patternObj: Pattern
            var validationString: String? = null
            try {
                patternObj = Pattern.compile(patternSrc)
                if (url != null) {
                    val matcherObj = patternObj.matcher(url)
                    try {
                        while (matcherObj.find()) {
                            validationString = matcherObj.group(1)
                        }
                    } catch (e: PatternSyntaxException) {

                    }
                }
            } catch (e: PatternSyntaxException) {

            }

            if (validationString != null) {
                emailLogin = false
                setProgressVisibility(View.VISIBLE)
                webViewAuthentication.visibility = View.GONE
                // context!! requires the fragment to still be attached when the token URL arrives.
                loginPresenter = LoginObservable(currentMSO, validationString, context!!)
                subscriptions.add(loginPresenter.subscribeObserver(loginSubscriber))
            }

            return false
        }

        /**
         * The spinner follows page loads only while the WebView is visible, so once a token hides
         * it these callbacks leave the login spinner alone.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            if (webViewAuthentication.visibility == View.VISIBLE) {
                setProgressVisibility(View.GONE)
            }
        }

        override fun onPageStarted(view: WebView?, url: String?, facIcon: Bitmap?) {
            super.onPageStarted(view, url, facIcon)
            if (webViewAuthentication.visibility == View.VISIBLE) {
                setProgressVisibility(View.VISIBLE)
            }
        }

        // For API levels below 24
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            return extractAuthToken(url)
        }

        // For API level 24
        @TargetApi(Build.VERSION_CODES.N)
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // A null request or URL passes null, which never yields a token.
            return extractAuthToken(request?.url?.toString())
        }
    }

    override fun onViewTeardown() {
    }
}
