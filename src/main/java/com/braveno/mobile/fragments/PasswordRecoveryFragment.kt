/*
 * Runs the password recovery screen, where the user enters an email address and asks for a reset.
 * Views are bound in onCreateView and the Rx subscriptions are wired in onViewCreated, all held in
 * one composite that is cleared when the view goes and unsubscribed when the fragment is
 * destroyed. Text changes on the email field enable the submit button and attach a click listener
 * that gets the current text and the shared RecoverySubmitHandler. That handler hides the progress
 * bar and then either opens a confirmation dialog or shows an error that a delayed runnable
 * handles later. The help link and close button send analytics events before leaving the screen.
 */
package com.braveno.mobile.fragments

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.TextUtils
import android.util.Patterns
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment

import butterknife.BindView
import butterknife.ButterKnife

import com.braveno.R
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.CustomEventType
import com.braveno.blimcore.analytics.SDKFeature

import app.callbacks3.HideRecoveryErrorRunnable
import app.callbacks3.PasswordRecoveryCallback

import java.util.concurrent.TimeUnit

import com.jakewharton.rxbinding.view.RxView

import com.jakewharton.rxbinding.widget.RxTextView

import rx.Observer

class PasswordRecoveryFragment : Fragment() {

    /**
     * Passed as the screen argument of every analytics event fired in this class.
     */
    val screenName = "Password Recovery Screen"
    /**
     * Holds every Rx subscription made here, including those added later from inside the
     * text-change callback.
     */
    val disposables = rx.subscriptions.CompositeSubscription()
    /**
     * Used as the footer of the success dialog; it starts empty and nothing in this class assigns
     * it.
     */
    var footerText = ""

    override fun onDestroy() {
        super.onDestroy()
        // Unlike clear, unsubscribe leaves the composite unusable, and any later add is
        // unsubscribed at once, so it is only done when the fragment is finished.
        disposables.unsubscribe()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear drops the subscriptions tied to the destroyed views but keeps the composite
        // usable, so a recreated view can add new ones.
        disposables.clear()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val rootView = inflater.inflate(R.layout.fragment_password_recovery, container, false)
        ButterKnife.bind(this, rootView)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        disposables.add(RxView.clicks(buttonClose)
                .subscribe(object : rx.functions.Action1<Void> {
                    override fun call(args: Void?) {
                        BlimAnalytics.fireEvent(
                                SDKFeature.CustomEvent,
                                mapOf(
                                        "eventType" to CustomEventType.Navigation,
                                        "eventName" to "navBack"
                                ),
                                screenName)
                        try {
                            // Hides the soft keyboard through the focused view's window token
                            // before going back. A missing activity or focused view just skips the
                            // step.
                            val imm = activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager?
                            val view = activity?.currentFocus
                            view?.let { v ->
                                imm?.hideSoftInputFromWindow(v.windowToken, 0)
                            }
                        } catch (nullEx: NullPointerException) {
                            nullEx.printStackTrace()
                        }
                        (activity as? ComponentActivity)?.onBackPressed()
                    }
                }))
        disposables.add(RxView.clicks(textViewHelp)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(object: rx.functions.Action1<Void> {
                    override fun call(args: Void?) {
                        try {
                            BlimAnalytics.fireEvent(
                                    SDKFeature.CustomEvent,
                                    mapOf(
                                            "eventType" to CustomEventType.Navigation,
                                            "eventName" to "navContact",
                                            "text" to textViewHelp.text.toString()
                                    ),
                                    screenName)
                            // If no app can handle the contact URL, the exception is logged and
                            // the screen stays as it is.
                            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_blim_contact)))
                            startActivity(browserIntent)
                        } catch (e: ActivityNotFoundException) {
                            e.printStackTrace()
                        }
                    }
                }))
        // From API 24 (N) the flag form of fromHtml is used, with compact mode; older versions
        // only have the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textViewHelp.text = Html.fromHtml(textViewHelp.text.toString(), Html.FROM_HTML_MODE_COMPACT)
        } else {
            textViewHelp.text = Html.fromHtml(textViewHelp.text.toString())
        }

        disposables.add(RxTextView.textChanges(editTextEmail).subscribe(object: rx.functions.Action1<CharSequence> {
            override fun call(args: CharSequence?) {
                val isEmailValid = !TextUtils.isEmpty(args) && Patterns.EMAIL_ADDRESS.matcher(args!!).matches()
                if (isEmailValid) {
                    buttonPasswordRecovery.isEnabled = true
                    // The listener is built from the text at this moment, so it gets the address
                    // that made the field valid.
                    disposables.add(RxView.clicks(buttonPasswordRecovery).subscribe(PasswordRecoverClickListener(subscriber, args)))
                } else {
                    buttonPasswordRecovery.isEnabled = false
                }
            }
        }))

        editTextEmail.setOnEditorActionListener(object: TextView.OnEditorActionListener {
            override fun onEditorAction(p0: TextView?, p1: Int, p2: KeyEvent?): Boolean {
                // Done on the keyboard submits only when the button is already enabled. Returning
                // false leaves the event unconsumed in both cases.
                if (p1 == EditorInfo.IME_ACTION_DONE) {
                    if (buttonPasswordRecovery.isEnabled) {
                        buttonPasswordRecovery.callOnClick()
                    }
                    return false
                }
                return false
            }
        })
    }

    /**
     * ButterKnife assigns these lateinit views in onCreateView, so reading them before that throws
     * UninitializedPropertyAccessException.
     */
    @BindView(R.id.password_rec_btn)
    lateinit var buttonPasswordRecovery: Button

    @BindView(R.id.password_rec_editText_email)
    lateinit var editTextEmail: EditText

    @BindView(R.id.password_rec_progressBar)
    lateinit var progressBar: ProgressBar

    @BindView(R.id.password_rec_error)
    lateinit var textViewError: TextView

    @BindView(R.id.password_rec_help)
    lateinit var textViewHelp: TextView

    @BindView(R.id.button_close)
    lateinit var buttonClose: View

    // Handles the result of the password recovery request.
    inner class RecoverySubmitHandler: Observer<String> {
        val fragment = this@PasswordRecoveryFragment


        /**
         * The success path ends the progress indicator and, if the fragment is still attached,
         * builds a dialog from two string resources plus footerText.
         */
        override fun onCompleted() {
            BlimAnalytics.fireEvent(
                    SDKFeature.CustomEvent,
                    mapOf(
                            "eventName" to "forgotPasswordEmailSuccess"
                    ),
                    screenName)
            progressBar.visibility = View.INVISIBLE
            activity?.let { activity ->
                var dialogMessage = MessageDialog(activity)
                var title = activity.getString(R.string.msg_password_recovery_confirmation_title_v2) ?: ""
                var subTitle = activity.getString(R.string.msg_password_recovery_confirmation_subtitle_v2) ?: ""

                dialogMessage.showMetadata(mapOf(
                        "type" to "text",
                        "header" to title,
                        "message" to subTitle,
                        "footer" to footerText))
                // The dialog's single option gets a callback that holds this fragment.
                dialogMessage.showOption(
                    activity.getString(R.string.msg_password_recovery_confirmation_done_v2),
                    PasswordRecoveryCallback(this@PasswordRecoveryFragment)
                )
                dialogMessage.show()
            }

        }

        override fun onError(e: Throwable) {
            BlimAnalytics.fireEvent(
                    SDKFeature.CustomEvent,
                    mapOf(
                            "eventName" to "forgotPasswordEmailFail",
                            "code" to "90011"
                    ),
                    screenName)
            // With no context the message is empty, and the error text is neither shown nor
            // scheduled.
            var mssg = context?.getString(R.string.msg_password_recovery_error) ?: ""
            progressBar.visibility = View.INVISIBLE
            if (mssg.isNotEmpty()) {
                textViewError.text = mssg
                textViewError.visibility = View.VISIBLE
                // Handler() binds to the current thread's looper, and the runnable holding this
                // fragment is posted to run 3500 ms later.
                Handler().postDelayed(HideRecoveryErrorRunnable(this@PasswordRecoveryFragment), 3500)
            }
        }

        /**
         * Values emitted before completion are ignored, because only completion or an error
         * changes the screen.
         */
        override fun onNext(response: String?) {
        }
    }

    /**
     * One handler instance is shared by every click listener created from valid text.
     */
    val subscriber = RecoverySubmitHandler()

    companion object
}
