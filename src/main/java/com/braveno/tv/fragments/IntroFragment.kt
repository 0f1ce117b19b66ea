/*
 * Shows the TV intro screen: a login button, a register button when payments are allowed, a
 * subscription advertisement built from the single subscription SKU's price and period details,
 * and, when purchase tokens arrive in the arguments, a dialog offering to log in with one of them.
 * Click streams are throttled and handled by LoginNavigationAction and RegisterNavigationAction,
 * which get this fragment for analytics and fragment transactions. All subscriptions live in
 * disposables, which exists only between onCreateView and onDestroyView. Token login shows the
 * progress bar through ProgressVisibilityRunnable and, on success, restarts at InitActivity or
 * hands unpaid users to IntroUserCallback.
 */
package com.braveno.tv.fragments

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.tv.screens.IntroDialogFragment
import app.tv.screens.IntroUserCallback
import butterknife.BindView
import butterknife.ButterKnife
import com.braveno.R
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.SDKFeature
import com.braveno.blimcore.data.managers.DataManager
import com.braveno.blimcore.data.managers.UserManager
import com.braveno.blimcore.utils.PrivilegesUtils
import com.braveno.common.iab.SubscriptionGate
import com.braveno.tv.activities.InitActivity
import rx.subscriptions.CompositeSubscription as b_2
import com.jakewharton.rxbinding.view.RxView
import rx.Observable as c_2
import rx.internal.operators.OperatorOnBackpressureBuffer as e0_2
import rx.internal.operators.OnSubscribeLift as f_2
import rx.subscribeWith
import api.actions.TokenLoginAction
import java.util.concurrent.TimeUnit
import kotlin.KotlinNullPointerException

class IntroFragment : Fragment() {

    // R.layout.tv_fragment_intro
    @JvmField @BindView(R.id.tv_button_login)
    internal var button: Button? = null
    @JvmField @BindView(R.id.tv_button_register)
    internal var registerButton: Button? = null
    @JvmField @BindView(R.id.progress_bar_tv_intro)
    internal var progressBar: RelativeLayout? = null
    @JvmField @BindView(R.id.tv_intro_advertisement)
    internal var textViewAdvertisement: TextView? = null

    /**
     * Created in onCreateView, then unsubscribed and nulled in onDestroyView, so every click and
     * login subscription added here ends with the view; after that, adds made through ?. are
     * skipped.
     */
    private var disposables: b_2? = null

    /**
     * Screen name attached to every analytics event fired here and by the two navigation actions.
     */
    val screenName = "Intro Screen"

    /**
     * Parallel lists read from the arguments: description i labels the dialog button for token i.
     * Both stay empty when the arguments lack them.
     */
    private var purchaseTokens: ArrayList<String> = arrayListOf()
    private var purchaseDescriptions: ArrayList<String> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The safe casts leave a list empty when the key is missing or holds another type, so
        // later code can rely on non-null lists.
        arguments?.let {
            (it.getSerializable("purchase_token") as? ArrayList<String>)?.let { purchaseTokens = it }
            (it.getSerializable("purchase_description") as? ArrayList<String>)?.let { purchaseDescriptions = it }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A fresh container for each view, because an unsubscribed composite would immediately
        // unsubscribe anything added to it later.
        disposables = b_2()

        val view = inflater.inflate(R.layout.tv_fragment_intro, container, false)
        // Binds the @BindView fields; they are null before this runs and again after
        // onDestroyView.
        ButterKnife.bind(this, view)

        return view
    }

    /**
     * Releases the bound views so a fragment kept on the back stack does not hold the old view
     * tree; callbacks that arrive later find null views, and their ?. calls do nothing.
     */
    override fun onDestroyView() {
        disposables?.unsubscribe()
        disposables = null

        progressBar = null
        button = null
        registerButton = null
        textViewAdvertisement = null

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The advertisement is shown only when exactly one subscription SKU is known; with none or
        // several it is hidden.
        val skuDetailsList = SubscriptionGate.getSubscriptionSkuDetails()
        if (skuDetailsList.size == 1) {
            val skuDetails = skuDetailsList[0]

            // Fills the template with fixed monthly, first-month-free text first; that text
            // remains if the single list element is null.
            textViewAdvertisement?.visibility = View.VISIBLE
            textViewAdvertisement?.text = getString(R.string.msg_intro_advertisement)
                .replace("{price}", getString(R.string.msg_intro_price))
                .replace("{period}", "al mes")
                .replace("{messagePeriod}", "El primer mes")
                .replace("{firstPeriodPrice}", "gratis")

            skuDetails?.let {
                // A non-empty introductory price selects the template variant that has an
                // introductory section; {price} becomes the SKU's formatted price.
                val introductoryFlag = skuDetails.introductoryPrice.isNotEmpty()
                val simpleMessage = getString(if (introductoryFlag) R.string.msg_intro_advertisement_with_intro else R.string.msg_intro_advertisement)
                    .replace("{price}", skuDetails.price)

                // The last character of the ISO 8601 subscription period picks the phrase: P1Y
                // gives the yearly wording, while P1M or any unrecognised letter falls to the
                // monthly one.
                val period = when (skuDetails.subscriptionPeriod.takeLast(1)) {
                    "D" -> { "al día" }
                    "W" -> { "a la semana" }
                    "Y" -> { "al año" }
                    else -> { "al mes" }
                }

                // A five-character trial period such as P1W3D combines units, reading only the
                // single digit before each letter: W adds 7 × 1 and D adds 3, giving 10 days.
                // Shorter values such as P1W take the single-unit branch below.
                val messagePeriod = if (skuDetails.freeTrialPeriod.length == 5) {
                    var days = 0
                    var index = skuDetails.freeTrialPeriod.indexOf("M")
                    if (index != -1) {
                        days += Integer.valueOf(skuDetails.freeTrialPeriod[index - 1].toString())
                    }
                    index = skuDetails.freeTrialPeriod.indexOf("W")
                    if (index != -1) {
                        try {
                            // A non-digit before the letter throws on conversion and is ignored,
                            // leaving days unchanged.
                            days += 7 * Integer.valueOf(skuDetails.freeTrialPeriod[index - 1].toString())
                        }catch (e:Exception){}
                    }
                    index = skuDetails.freeTrialPeriod.indexOf("D")
                    if (index != -1) {
                        try {
                            days += Integer.valueOf(skuDetails.freeTrialPeriod[index - 1].toString())
                        } catch (e: Exception) { }
                    }
                    "Los primeros $days días"
                } else {
                    // Picks the singular "first period" phrase from the last unit letter; an empty
                    // trial period also lands on the monthly default.
                    when (skuDetails.freeTrialPeriod.takeLast(1)) {
                        "D" -> {"El primer día"}
                        "W" -> {"La primer semana"}
                        "Y" -> {"El primer año"}
                        else -> {"El primer mes"}
                    }
                }

                // Any free trial makes the first period free; otherwise the text quotes the
                // regular price.
                val firstPeriodPrice = if (skuDetails.freeTrialPeriod.isNotEmpty()) "gratis" else "por ${skuDetails.price}"

                // {price} was already substituted above, so only the three remaining placeholders
                // are replaced here.
                val finalMessage = simpleMessage
                    .replace("{period}", period)
                    .replace("{messagePeriod}", messagePeriod)
                    .replace("{firstPeriodPrice}", firstPeriodPrice)

                // Appends an introductory-offer sentence only when the SKU has an introductory
                // price. One cycle uses the singular phrase; otherwise the count is written in, so
                // 3 cycles of P1W give the three-weeks wording. A zero micros amount reads as
                // free, and the per-period suffix ("una" for weeks, "uno" otherwise) appears only
                // for several paid cycles.
                textViewAdvertisement?.text = "$finalMessage ${if (skuDetails.introductoryPrice.isNotEmpty()) {
                    val introductoryMessage = getString(R.string.msg_intro_advertisement_introductory)

                    val introductoryMessagePeriod = when (skuDetails.introductoryPriceCycles) {
                        1 -> {
                            when (skuDetails.introductoryPricePeriod.takeLast(1)) {
                                "D" -> {"El primer día"}
                                "W" -> {"La primer semana"}
                                "Y" -> {"El primer año"}
                                else -> {"El primer mes"}
                            }
                        }
                        else -> {
                            when (skuDetails.introductoryPricePeriod.takeLast(1)) {
                                "D" -> {"Los primeros ${skuDetails.introductoryPriceCycles} días"}
                                "W" -> {"Las primeras ${skuDetails.introductoryPriceCycles} semanas"}
                                "Y" -> {"Los primeros ${skuDetails.introductoryPriceCycles} años"}
                                else -> {"Los primeros ${skuDetails.introductoryPriceCycles} meses"}
                            }
                        }
                    }

                    val introductoryPrice = if (skuDetails.introductoryPriceAmountMicros == 0L) "gratis" else "por ${skuDetails.introductoryPrice}"

                    val introductoryMessagePeriodEnd = if (skuDetails.introductoryPriceCycles != 1 && skuDetails.introductoryPriceAmountMicros != 0L
                    ) "cada ${if (skuDetails.introductoryPricePeriod.takeLast(1) == "W") "una" else "uno"}" else ""

                    introductoryMessage.replace("{introductoryMessagePeriod}", introductoryMessagePeriod)
                        .replace("{introductoryPrice}", introductoryPrice)
                        .replace("{introductoryMessagePeriodEnd}", introductoryMessagePeriodEnd)
                } else {
                    ""
                }}"
            }
         } else {
            // The view is hidden, but the HTML step below still runs on its text.
            textViewAdvertisement?.visibility = View.GONE
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The substituted text is parsed again as HTML so that markup in the string resources
            // renders; the overload that takes a flag exists only from API 24 (N).
            textViewAdvertisement?.text = Html.fromHtml(textViewAdvertisement?.text.toString(), Html.FROM_HTML_MODE_COMPACT)
        } else {
            @Suppress("DEPRECATION")
            textViewAdvertisement?.text = Html.fromHtml(textViewAdvertisement?.text.toString())
        }

        // Throttling keeps only the first click in each 1000 ms window, so a double press triggers
        // one navigation; the subscription goes into disposables and ends with the view.
        if (button != null) {

            disposables?.add(RxView.clicks(button!!).throttleFirst(1000, TimeUnit.MILLISECONDS)
                    .subscribe(LoginNavigationAction (button!!, this)))

            // Starts remote or keyboard focus on the login button.
            button!!.requestFocus()
        }

        // Register clicks are wired only when payments are allowed; otherwise the button is made
        // INVISIBLE, which, unlike GONE, keeps its layout space.
        if (activity != null && DataManager.getInstance().isAllowPayment(activity)) {
            if (registerButton != null) {
                disposables?.add(RxView.clicks(registerButton!!).throttleFirst(1000, TimeUnit.MILLISECONDS)
                        .subscribe(RegisterNavigationAction (registerButton!!, this)))
            }
        } else {
            registerButton?.visibility = View.INVISIBLE
        }

        // Offers a token-login dialog when the arguments carried purchase tokens: one token gets a
        // confirm button, and several get one button per token.
        if (!purchaseTokens.isNullOrEmpty()) {
            if (purchaseTokens.size == 1) {
                activity?.supportFragmentManager?.let { fragmentManager ->
                    fragmentManager.beginTransaction().apply {
                        val mainText: String
                        var contentText: String? = null
                        val detailText: String? = null
                        val firstButton: String
                        val secondButton: String

                        mainText = getString(R.string.msg_login_registration_error_title)
                        contentText = getString(R.string.msg_intro_token_detected)
                        firstButton = getString(R.string.msg_intro_token_detected_positive)
                        secondButton = getString(R.string.msg_intro_token_detected_negative)

                        // Implements the Parcelable members so the callback can be stored with
                        // putParcelable; nothing is written to the parcel, and onAction logs in
                        // with the only token.
                        val dialogCallback = object : DialogFragment.DialogCallback {
                            override fun describeContents(): Int { return 1 }
                            override fun writeToParcel(dest: Parcel?, flags: Int) { }
                            override fun onAction() {
                                loginByTokenSelection(purchaseTokens[0])
                            }
                        }


                        // The dialog is added over the current content in the shared container and
                        // pushed on the back stack, so Back removes it and returns to the intro.
                        add(R.id.layout_fragment_container, IntroDialogFragment().apply {
                            arguments = Bundle().apply {
                                putString("main_text", mainText)
                                putString("content_text", contentText)
                                putString("detail_text", detailText)
                                putString("first_button", firstButton)
                                putString("second_button", secondButton)
                                putParcelable("first_button_click_listener", dialogCallback)
                                putStringArrayList("additional_buttons", null)
                                putParcelableArrayList("additional_button_click_listeners", null)
                            }
                        }, IntroDialogFragment::class.java.simpleName)
                        addToBackStack("DialogFragment")
                        commit()
                    }
                }
            } else {
                val additionalButtons = arrayListOf<String>()
                val callbacks = arrayListOf<DialogFragment.DialogCallback>()
                // Builds one callback per token but a label only where a description exists at the
                // same index, so 3 tokens with 2 descriptions yield 2 labels and 3 callbacks.
                purchaseTokens.forEachIndexed { index, token ->
                    if (purchaseDescriptions.count() > index) additionalButtons.add(purchaseDescriptions[index])
                    callbacks.add(object : DialogFragment.DialogCallback {
                        override fun describeContents(): Int { return 1 }
                        override fun writeToParcel(dest: Parcel?, flags: Int) { }
                        override fun onAction() {
                            loginByTokenSelection(token)
                        }
                    })
                }

                activity?.supportFragmentManager?.let { fragmentManager ->
                    fragmentManager.beginTransaction().apply {
                        val mainText: String
                        var contentText: String? = null
                        val detailText: String? = null
                        // No primary button here; the token choices come through the
                        // additional-button lists instead.
                        val firstButton: String? = null
                        val secondButton: String

                        mainText = getString(R.string.msg_login_registration_error_title)
                        contentText = getString(R.string.msg_intro_token_detected_multiple)
                        secondButton = getString(R.string.msg_intro_token_detected_negative)

                        val dialogCallback = null

                        add(R.id.layout_fragment_container, IntroDialogFragment().apply {
                            arguments = Bundle().apply {
                                putString("main_text", mainText)
                                putString("content_text", contentText)
                                putString("detail_text", detailText)
                                putString("first_button", firstButton)
                                putString("second_button", secondButton)
                                putParcelable("first_button_click_listener", dialogCallback)
                                putStringArrayList("additional_buttons", additionalButtons)
                                putParcelableArrayList("additional_button_click_listeners", callbacks)
                            }
                        }, IntroDialogFragment::class.java.simpleName)
                        addToBackStack("DialogFragment")
                        commit()
                    }
                }
            }
        }
    }

    /**
     * Logs in with the chosen purchase token. It fires an acceptance event, shows the progress
     * bar, then subscribes to TokenLoginAction wrapped in an observable. The second lambda reports
     * code 90001, hides the progress bar and shows a toast. The third reports success and moves
     * on. No login starts when the context or disposables is null.
     */
    private fun loginByTokenSelection(token: String) {
        BlimAnalytics.fireTVEvent(
            feature = SDKFeature.CustomEvent,
            customDictionary = mapOf(Pair("eventName", "acceptPreviousTokenFound")),
            screenName = screenName
        )

        setProgressVisibility(View.VISIBLE)

        context?.let { context ->
            try {
                disposables?.let {
                    // OnSubscribeLift applies the buffering backpressure operator to
                    // TokenLoginAction, and Observable.unsafeCreate turns the result into an
                    // observable; the first lambda does nothing.
                    it.add(subscribeWith(c_2.unsafeCreate(f_2(TokenLoginAction(context, token), e0_2.instance())), {}, {
                        BlimAnalytics.fireTVEvent(
                            feature = SDKFeature.CustomEvent,
                            customDictionary = mapOf(
                                Pair("eventName", "loginFail"),
                                Pair("type", "byToken"),
                                Pair("code", "90001")
                            ),
                            screenName = screenName
                        )
                        // runOnUiThread runs the runnable at once on the main thread and posts it
                        // from any other thread, so the progress bar is changed only on the UI
                        // thread.
                        activity?.runOnUiThread(ProgressVisibilityRunnable(this, View.INVISIBLE))
                        Toast.makeText(context, getString(R.string.msg_intro_token_login_error), Toast.LENGTH_SHORT).show()
                    }, {
                        // Reports success with the stored user only while the fragment is
                        // attached; the navigation below runs either way.
                        activity?.applicationContext?.let { appContext ->
                            BlimAnalytics.fireTVEvent(
                                feature = SDKFeature.Login,
                                customDictionary = mapOf(
                                    Pair("eventName", "loginSuccess"),
                                    Pair("type", "byToken"),
                                    Pair("user", UserManager().getUser(appContext))
                                ),
                                screenName = screenName
                            )
                        }

                        // Unpaid users set the shared SubscriptionGate flag and go through the
                        // init-point lookup with IntroUserCallback; without an activity, or for
                        // paid users, the app goes straight to InitActivity.
                        if (PrivilegesUtils.isUnpaidUser()) {
                            SubscriptionGate.isUnpaid = true

                            activity?.applicationContext?.let { appContext ->
                                UserManager().getInitPoint(IntroUserCallback(this, appContext))
                            } ?: navigateToInitActivity()
                        } else navigateToInitActivity()
                    }))
                }
            } catch (e: KotlinNullPointerException) {
                // A KotlinNullPointerException thrown while building or subscribing is reported as
                // code 90000, followed by the same progress-hiding and toast as the asynchronous
                // failure path.
                e.printStackTrace()

                BlimAnalytics.fireTVEvent(
                    feature = SDKFeature.CustomEvent,
                    customDictionary = mapOf(
                        Pair("eventName", "loginFail"),
                        Pair("type", "byToken"),
                        Pair("code", "90000")
                    ),
                    screenName = screenName
                )

                setProgressVisibility(View.INVISIBLE)
                Toast.makeText(context, getString(R.string.msg_intro_token_login_error_null), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Goes through runOnUiThread so it can be called from any thread, and does nothing while no
     * activity is attached.
     */
    fun setProgressVisibility(visibility: Int) {
        activity?.runOnUiThread(ProgressVisibilityRunnable(this, visibility))
    }

    /**
     * The flags clear the existing task so InitActivity becomes the new root and Back cannot
     * return here; the progress bar is hidden before the activity starts, and this activity is
     * then finished.
     */
    fun navigateToInitActivity() {
        val intent = Intent (context, InitActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

        setProgressVisibility(View.INVISIBLE)
        activity?.startActivity(intent)
        activity?.finish()
    }
}
