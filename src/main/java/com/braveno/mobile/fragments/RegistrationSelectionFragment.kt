/*
 * Shows the registration choices: a button that opens RegisterFragment, one button for each
 * provider (Mso) that allows Android devices, and a subscription price message built from the
 * product details when there is exactly one. Tapping a provider button stores that provider in
 * selectedMso and loads its device-auth URL in an embedded WebView. AuthWebViewClient checks each
 * redirect for an ac_tkn parameter and, once one is found, runs MsoLoginAction with that token and
 * selectedMso. registrationObserver then either finishes the activity and opens MainActivity, or
 * hides the progress bar and shows an error toast. The progress bar is shown while WebView pages
 * load and hidden when they finish.
 */
package com.braveno.mobile.fragments

import com.jakewharton.rxbinding.view.RxView

import api.actions.LoginObservable.MsoLoginAction
import android.annotation.TargetApi
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import butterknife.BindView
import butterknife.ButterKnife
import com.braveno.R
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.CustomEventType
import com.braveno.blimcore.analytics.SDKFeature
import com.braveno.blimcore.data.models.mso.Mso
import com.braveno.common.iab.SubscriptionGate
import com.braveno.mobile.activities.MainActivity
import com.bumptech.glide.Glide
import rx.subscribeObserver
import app.callbacks3.ProgressBarVisibilityRunnable
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern
import java.util.regex.PatternSyntaxException

class RegistrationSelectionFragment : Fragment(), View.OnClickListener {
    @BindView(R.id.text_mso_disclaimer) lateinit var textViewDisclaimer: TextView
    @BindView(R.id.text_register_title) lateinit var textViewRgisterTitle: TextView
    @BindView(R.id.text_view_google_message) lateinit var textViewGoogleMessage: TextView
    @BindView(R.id.scrollView_register) lateinit var scrollView: ScrollView
    @BindView(R.id.layout_mso_container) lateinit var msoContainer: LinearLayout
    @BindView(R.id.button_action_bar_close) lateinit var buttonClose: ImageButton
    @BindView(R.id.button_google_register) lateinit var buttonRegister: Button
    @BindView(R.id.progress_bar_login) lateinit var progressBar: ProgressBar
    @BindView(R.id.webview_authentication) lateinit var webViewAuthentication: WebView
    /**
     * Set in onClick before any page loads, and read with !! in handleRedirect, so a redirect
     * carrying a token must follow a provider tap.
     */
    private var selectedMso: Mso? = null
    /**
     * Passed as the screen argument of every analytics event this fragment fires.
     */
    private val screenName = "Registration Selection Screen"

    /**
     * Filled from the "mso" argument in onCreate; onCreateView builds the provider buttons from
     * it, and onClick matches taps against it by name.
     */
    var msoList = listOf<Mso>()
    private var isBasic = false

    /**
     * Receives the result of the login started in handleRedirect; the token value from onNext is
     * not used, and only completion or error changes the screen.
     */
    private var registrationObserver: rx.Observer<String> = object : rx.Observer<String> {
        override fun onCompleted() {
            // The application context is used for the Intent because the activity is finished on
            // the next lines, before MainActivity starts.
            val applicationContext = activity!!.applicationContext
            val destination = Intent(applicationContext, MainActivity::class.java)
            setProgressVisibility(this@RegistrationSelectionFragment, View.INVISIBLE)
            activity!!.finish()
            startActivity(destination)
        }

        override fun onError(throwable: Throwable) {
            setProgressVisibility(this@RegistrationSelectionFragment, View.INVISIBLE)
            Toast.makeText(context, getString(R.string.msg_login_error_message), Toast.LENGTH_SHORT)
                    .show()
        }

        override fun onNext(token: String) {

        }
    }

    private val subscriptions = rx.subscriptions.CompositeSubscription()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The type check keeps msoList as an empty list when the argument is missing or is not a
        // list; the elements themselves are cast unchecked to Mso.
        if (arguments?.getSerializable("mso") is List<*>) {
            msoList = arguments?.getSerializable("mso") as List<Mso>
        }

        // A missing argument or a missing "isBasic" key both give false; the value is passed on to
        // RegisterFragment.newInstance.
        isBasic = arguments?.getBoolean("isBasic", false) ?: false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result code except 234 hides the progress bar; a result of 234 leaves it as it is.
        if (resultCode != 234) {
            activity?.runOnUiThread(ProgressBarVisibilityRunnable(this, View.GONE))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_registration_selection, container, false)
        ButterKnife.bind(this, view)

        // Each click adds RegisterFragment above this one and records it on the back stack under
        // the same tag, so Back returns to this screen.
        subscriptions.add(
                RxView.clicks(buttonRegister)
                        .subscribe {
                            val fragmentManager = (activity as FragmentActivity?)?.supportFragmentManager
                            val transaction = fragmentManager?.beginTransaction()

                            transaction?.setCustomAnimations(
                                    R.anim.slide_in_from_right,
                                    R.anim.slide_null,
                                    R.anim.slide_null,
                                    R.anim.slide_out_to_right)

                            transaction?.add(R.id.layout_fragment_container,
                                    RegisterFragment.newInstance(isBasic),
                                    "RegisterFragment")
                            transaction?.addToBackStack("RegisterFragment")
                            transaction?.commit()
                        }
        )

        // throttleFirst lets through only the first tap in each 1000 ms window, so a double tap
        // fires the two analytics events and pops the back stack once.
        subscriptions.add(
                RxView.clicks(buttonClose)
                        .throttleFirst(1000, TimeUnit.MILLISECONDS)
                        .subscribe {
                            BlimAnalytics.fireEvent(
                                    SDKFeature.CustomEvent,
                                    mapOf("eventName" to "cancelRegistration"),
                                    screenName
                            )

                            BlimAnalytics.fireEvent(
                                    SDKFeature.CustomEvent,
                                    mapOf(
                                            "eventType" to CustomEventType.Navigation,
                                            "eventName" to "navBack"
                                    ),
                                    screenName
                            )

                            (activity as FragmentActivity?)?.supportFragmentManager?.popBackStack()
                        }
        )

        if (msoList.isNotEmpty()) {
            msoList.forEach { mso ->
                activity?.let {
                    // Holds the first allowed-device entry equal to "android" in any letter case,
                    // for example "Android"; a null register or a null device list also gives
                    // null, and that provider gets no button.
                    val isAndroid =
                            mso.register?.allowedDevices?.firstOrNull { allowedDevice ->
                                allowedDevice.lowercase() == "android"
                            }

                    if (isAndroid != null) {
                        val layoutInflater = it.layoutInflater
                        val layout = layoutInflater.inflate(R.layout.item_mso_button, msoContainer, false)
                        val textView = layout.findViewById<TextView>(R.id.btn_mso_text)!!
                        val imageView = layout.findViewById<ImageView>(R.id.btn_mso_image)!!

                        // The {msoDisplayName} placeholder becomes the provider's display name, or
                        // is removed when that name is null.
                        textView.text = getString(R.string.button_login_mso_v2)
                            .replace(
                                "{msoDisplayName}",
                                mso.displayName ?: ""
                            )
                        context?.let { safeContext ->
                            Glide
                                .with(safeContext)
                                .load(
                                    "http://images.media.example/images/mso/" +
                                    mso.name + "/logo/" + mso.name + ".png"
                                )
                                .into(imageView)
                        }
                        // The tag holds mso.name, which onClick compares with each provider's
                        // name, ignoring case, to find which provider was tapped.
                        layout.tag = mso.name
                        // All provider buttons share the fragment's onClick, which tells them
                        // apart only by their tag.
                        layout.setOnClickListener(this)
                        msoContainer.addView(layout)
                    }
                }
            }
        }

        // The price message is built only when exactly one product detail comes back; with none or
        // several, the message view is hidden.
        val productDetailList = SubscriptionGate.instance.getSubscriptionSkuDetails()

        if (productDetailList.size == 1) {
            val personalizedMessageData = productDetailList[0]

            textViewGoogleMessage.visibility = View.VISIBLE

            // This default text ("un mes", "gratis") stays on screen only when the single entry is
            // null; otherwise one of the two branches below replaces it.
            val tempMessage =
                getString(R.string.msg_register_google)
                    .replace("{messagePeriod}", "un mes")
                    .replace("{firstPeriodPrice}", "gratis")
                    .replace(
                        "{price}", if (personalizedMessageData?.price.isNullOrEmpty()) {
                            getString(R.string.msg_register_google_normal_price)
                        } else {
                            personalizedMessageData!!.price
                        }
                    )
            textViewGoogleMessage.text = tempMessage

            personalizedMessageData?.let {
                // A non-empty introductoryPrice selects the introductory wording; otherwise the
                // free-trial wording is built from freeTrialPeriod.
                if (it.introductoryPrice.isNotEmpty()) {
                    val tempMessage =
                        getString(R.string.msg_register_google_introductory)
                            .replace(
                                "{introductoryMessagePeriod}",
                                when (it.introductoryPriceCycles) {
                                    1 -> {
                                        when (it.introductoryPricePeriod.takeLast(1)) {
                                            "D" -> "el primer día"
                                            "W" -> "la primer semana"
                                            "M" -> "el primer mes"
                                            "Y" -> "el primer año"
                                            else -> "el primer mes"
                                        }
                                    }
                                    else -> {
                                        when (it.introductoryPricePeriod.takeLast(1)) {
                                            "D" -> {
                                                "los primeros ${it.introductoryPriceCycles} días"
                                            }
                                            "W" -> {
                                                "las primeras ${it.introductoryPriceCycles} semanas"
                                            }
                                            "M" -> {
                                                "los primeros ${it.introductoryPriceCycles} meses"
                                            }
                                            "Y" -> {
                                                "los primeros ${it.introductoryPriceCycles} años"
                                            }
                                            else -> {
                                                "los primeros ${it.introductoryPriceCycles} meses"
                                            }
                                        }
                                    }
                                }
                            )
                            .replace(
                                "{introductoryPrice}",
                                if (it.introductoryPriceAmountMicros.compareTo(0) != 0) "por ${it.introductoryPrice}" else "gratis"
                            )
                            .replace(
                                "{introductoryMessagePeriodEnd}",
                                when {
                                    // The "cada uno"/"cada una" suffix is added only for a paid
                                    // offer with more than one cycle. For example, three paid
                                    // cycles of "P1W" give "cada una", while a single cycle or a
                                    // free offer gives an empty suffix.
                                    it.introductoryPriceCycles != 1 && it.introductoryPriceAmountMicros.compareTo(0) != 0 -> {
                                        val value = when (it.introductoryPricePeriod.takeLast(1)) {
                                            "W" -> "una"
                                            else -> "uno"
                                        }
                                        "cada $value"
                                    }
                                    else -> ""
                                }
                            )
                            .replace(
                                "{price}", if (it.price.isNullOrEmpty()) {
                                    getString(R.string.msg_register_google_normal_price)
                                } else {
                                    it.price
                                }
                            )
                    textViewGoogleMessage.text = tempMessage
                } else {
                    val tempMessage =
                        getString(R.string.msg_register_google)
                            .replace(
                                "{messagePeriod}",
                                when {
                                    // A five-character period is split into its unit digits and
                                    // summed as days. For example, "P1W3D" gives a week value of 1
                                    // × 7 = 7 and a day value of 3, so the text reads "los
                                    // primeros 10 días".
                                    it.freeTrialPeriod.length == 5 -> {
                                        var indexOfPeriodMonth = 0
                                        val positionM = it.freeTrialPeriod.indexOf("M")
                                        if (positionM != -1) {
                                            indexOfPeriodMonth =
                                                it.freeTrialPeriod[positionM - 1].toString().toInt()
                                        }
                                        var indexOfPeriodWeek = 0
                                        val positionW = it.freeTrialPeriod.indexOf("W")
                                        if (positionW != -1) {
                                            // If the character before W or D is not a digit, toInt
                                            // throws; the exception is caught and that part counts
                                            // as 0.
                                            try {
                                                indexOfPeriodWeek =
                                                    it.freeTrialPeriod[positionW - 1].toString().toInt() * 7
                                            } catch (e: Exception) {
                                            }
                                        }
                                        var indexOfPeriodDay = 0
                                        val positionD = it.freeTrialPeriod.indexOf("D")
                                        if (positionD != -1) {
                                            try {
                                                indexOfPeriodDay =
                                                    it.freeTrialPeriod[positionD - 1].toString().toInt()
                                            } catch (e: Exception) {
                                            }
                                        }
                                        "los primeros ${indexOfPeriodMonth + indexOfPeriodWeek + indexOfPeriodDay} días"
                                    }
                                    else -> {
                                        // Shorter or longer periods use only their last character,
                                        // for example "P3D" gives "el primer día".
                                        when (it.freeTrialPeriod.takeLast(1)) {
                                            "D" -> "el primer día"
                                            "W" -> "la primer semana"
                                            "M" -> "el primer mes"
                                            "Y" -> "el primer año"
                                            else -> "el primer mes"
                                        }
                                    }
                                }
                            )
                            .replace(
                                "{firstPeriodPrice}",
                                if (it.freeTrialPeriod.isEmpty()) 
                                    "por ${it.price}" 
                                else 
                                    "gratis"
                            )
                            .replace(
                                "{price}", if (it.price.isNullOrEmpty()) 
                                                getString(R.string.msg_register_google_normal_price)
                                            else 
                                                it.price
                            )
                    textViewGoogleMessage.text = tempMessage
                }
            }
        } else {
            textViewGoogleMessage.visibility = View.GONE
        }

        helpers.Shortcuts.applyHtml(textViewRgisterTitle)
        helpers.Shortcuts.applyHtml(textViewDisclaimer)

        return view
    }

    override fun onResume() {
        super.onResume()
    }

    private var lastClickTime: Long = 0

    override fun onClick(v: View) {
        // Taps less than 1000 ms after the last accepted tap are ignored; lastClickTime starts at
        // 0, so the first tap always passes.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return
        }

        lastClickTime = SystemClock.elapsedRealtime()
        // The WebView is set up again on every accepted tap: cache and history are cleared so each
        // provider starts a fresh session, and AuthWebViewClient is attached before any URL loads
        // so the first redirect is already checked.
        webViewAuthentication.settings.builtInZoomControls = true
        webViewAuthentication.settings.loadWithOverviewMode = true
        webViewAuthentication.settings.useWideViewPort = true
        webViewAuthentication.clearCache(true)
        webViewAuthentication.clearHistory()
        webViewAuthentication.settings.javaScriptEnabled = true
        webViewAuthentication.settings.javaScriptCanOpenWindowsAutomatically = true
        webViewAuthentication.settings.domStorageEnabled = true
        webViewAuthentication.webViewClient = AuthWebViewClient()

        // Every provider whose name matches the tag is selected, so with duplicate names the last
        // one wins; a provider without a deviceAuthUrl is selected, but nothing loads.
        for (mso in msoList) {
            if (mso.name.equals(v.tag.toString(), ignoreCase = true)) {
                selectedMso = mso
                val tempDeviceAuthUrl = mso.login?.deviceAuthUrl

                if (tempDeviceAuthUrl != null) {
                    webViewAuthentication.loadUrl(tempDeviceAuthUrl)
                }
            }
        }

        // The event fires even when no provider matched, in which case the name and id are sent as
        // the text "null".
        BlimAnalytics.fireEvent(
                SDKFeature.CustomEvent,
                mapOf(
                        "eventType" to CustomEventType.Navigation,
                        "eventName" to "navRegister",
                        "type" to "byMSO",
                        "msoDisplayName" to "${selectedMso?.name}",
                        "msoId" to "${selectedMso?.id}"
                ),
                screenName
        )

        webViewAuthentication.visibility = View.VISIBLE
        // Once the WebView is shown, the scroll view stops taking touches and is scrolled back to
        // the top.
        scrollView.setOnTouchListener(TouchBlockingListener)
        scrollView.scrollTo(0, 0)
    }

    companion object {
        /**
         * runOnUiThread is called through activity?, so nothing runs when the fragment is no
         * longer attached to an activity.
         */
        private fun setProgressVisibility(it: RegistrationSelectionFragment, visibility: Int) =
            it.activity?.runOnUiThread(ProgressBarVisibilityRunnable(it, visibility))
    }

    private inner class AuthWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            setProgressVisibility(this@RegistrationSelectionFragment, View.GONE)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            setProgressVisibility(this@RegistrationSelectionFragment, View.VISIBLE)
        }

        /**
         * Both overloads send the URL to handleRedirect, so devices below and above API 24 take
         * the same path.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            return handleRedirect(url)
        }

        @TargetApi(24)
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            return handleRedirect(request?.url.toString())
        }

        private fun handleRedirect(url: String?): Boolean {
            // The access token is masked so it never reaches the log
            Log.d("Redirect", "" + url?.replace(Regex("ac_tkn=[^&]+"), "ac_tkn=***"))

            // The while loop below keeps the last ac_tkn match, so a URL with two tokens uses the
            // second one.
            var msoAccessToken: String? = null

            try {
                val p = Pattern.compile("ac_tkn=([^&]+)")

                if (url != null) {
                    val m = p.matcher(url)

                    while (m.find()) {
                        msoAccessToken = m.group(1)
                    }
                }
            } catch (ignored: PatternSyntaxException) { }

            // A token starts the login: MsoLoginAction is lifted with a backpressure buffer, and
            // the result goes to registrationObserver. The subscription is kept in subscriptions.
            if (msoAccessToken != null) {
                subscriptions.add(
                    rx.Observable.unsafeCreate(
                        rx.internal.operators.OnSubscribeLift(
                            MsoLoginAction(
                                context!!,
                                msoAccessToken,
                                selectedMso!!
                            ),
                            rx.internal.operators.OperatorOnBackpressureBuffer.instance()
                        )
                    )
                        .subscribeObserver(registrationObserver)
                )
            }
            // Returning false lets the WebView keep loading every URL, including the one that
            // carried the token.
            return false
        }
    }
}
