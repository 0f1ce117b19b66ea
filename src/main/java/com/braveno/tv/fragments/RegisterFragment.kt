/*
 * Registration screen. onCreateView inflates the layout, binds the views with ButterKnife and
 * creates the subscription set. onViewCreated then wires throttled clicks on the OK, terms and
 * privacy buttons to their action objects and focuses the first-name field. onDestroyView
 * unsubscribes and nulls the subscription set and every bound view. Companion helpers let the
 * actions update progress on the UI thread, show toasts on the main looper and restart at
 * InitActivity.
 */
package com.braveno.tv.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import butterknife.BindView
import butterknife.ButterKnife
import com.jakewharton.rxbinding.view.RxView
import com.braveno.R
import com.braveno.tv.activities.InitActivity
import app.tv.screens.ProgressVisibilityTask
import app.tv.screens.ToastRunnable
import java.util.concurrent.TimeUnit

class RegisterFragment : Fragment() {

    /**
     * Created for each view in onCreateView and unsubscribed and dropped in onDestroyView, so
     * click subscriptions live only as long as the view.
     */
    private var subscriptions: rx.subscriptions.CompositeSubscription? = null

    /**
     * Screen name that each click action sends with its analytics event.
     */
    val screenName = "Register Screen"

    @JvmField @BindView(R.id.edit_register_first_name)
    internal var editTextFirstName: EditText? = null
    @JvmField @BindView(R.id.edit_register_family_name)
    internal var editTextFamilyName: EditText? = null
    @JvmField @BindView(R.id.edit_register_mail)
    internal var editTextEmail: EditText? = null
    @JvmField @BindView(R.id.edit_register_password)
    internal var editTextPassword: EditText? = null
    @JvmField @BindView(R.id.button_registration_ok)
    internal var okButton: Button? = null
    @JvmField @BindView(R.id.button_registration_terms_and_conditions)
    internal var termsButton: Button? = null
    @JvmField @BindView(R.id.button_registration_privacy)
    internal var privacyButton: Button? = null
    @JvmField @BindView(R.id.progress_bar_registration)
    internal var progressBar: ProgressBar? = null

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        // Recreated each time a view is made, because onDestroyView unsubscribes and nulls the
        // previous set.
        subscriptions = rx.subscriptions.CompositeSubscription()

        val view = inflater.inflate(R.layout.tv_fragment_register, container, false)

        ButterKnife.bind(this, view)

        return view
    }

    override fun onDestroyView() {
        subscriptions?.unsubscribe()
        subscriptions = null
        editTextFirstName = null
        editTextFamilyName = null
        editTextEmail = null
        editTextPassword = null
        okButton = null
        termsButton = null
        privacyButton = null
        progressBar = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // throttleFirst passes the first click and drops further clicks for 1000 ms, so a double
        // press on OK starts one registration, not two.
        if (okButton != null) {
            subscriptions?.add(
                    RxView.clicks(okButton!!)
                            .throttleFirst(1000, TimeUnit.MILLISECONDS)
                            .subscribe(OkClickAction(okButton!!, this@RegisterFragment))
            )
        }
        if (termsButton != null) {
            subscriptions?.add(
                    RxView.clicks(termsButton!!)
                            .throttleFirst(1000, TimeUnit.MILLISECONDS)
                            .subscribe(TermsClickAction(termsButton!!, this@RegisterFragment))
            )
        }
        if (privacyButton != null) {
            subscriptions?.add(
                    RxView.clicks(privacyButton!!)
                            .throttleFirst(1000, TimeUnit.MILLISECONDS)
                            .subscribe(PrivacyClickAction(privacyButton!!, this@RegisterFragment))
            )
        }
        if (editTextFirstName != null) {
            editTextFirstName!!.requestFocus()
        }
    }

    companion object {

        /**
         * Posts a ProgressVisibilityTask to the UI thread, so callers on any thread may use it. It
         * does nothing once the fragment has no activity.
         */
        fun setProgressVisibility(fragment: RegisterFragment, visibility: Int) {
            if (fragment.activity != null) {
                fragment.activity!!.runOnUiThread(ProgressVisibilityTask(fragment, visibility))
            }
        }

        fun showError(fragment: RegisterFragment, message: String?) {
            // The toast is shown only while the fragment is added. It is posted to the main looper
            // so background callers are allowed.
            if (fragment.isAdded) {
                Handler(Looper.getMainLooper()).post(ToastRunnable(fragment, message))
            }
        }

        /**
         * Starts InitActivity in a fresh task, clearing the existing one, then finishes the
         * current activity. Each step is skipped when there is no activity.
         */
        fun goToInit(fragment: RegisterFragment) {
            val newIntent = Intent(fragment.context, InitActivity::class.java)
            newIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
            if (fragment.activity != null) {
                fragment.activity!!.startActivity(newIntent)
            }
            if (fragment.activity != null) {
                fragment.activity!!.finish()
            }
        }
    }
}
