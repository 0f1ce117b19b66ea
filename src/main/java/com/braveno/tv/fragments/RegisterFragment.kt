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
import com.braveno.R
import com.braveno.tv.activities.InitActivity
import app.tv.screens.ProgressVisibilityTask
import app.tv.screens.ToastRunnable
import java.util.concurrent.TimeUnit

/**
 * Registration form. Button clicks are subscribed in onViewCreated, and M0 releases every
 * subscription and bound view.
 */
class RegisterFragment : Fragment() {

    private var subscriptions: ed.b_2? = null

    val screenName = "Register Screen"

    @BindView
    internal var editTextFirstName: EditText? = null
    @BindView
    internal var editTextFamilyName: EditText? = null
    @BindView
    internal var editTextEmail: EditText? = null
    @BindView
    internal var editTextPassword: EditText? = null
    @BindView
    internal var okButton: Button? = null
    @BindView
    internal var termsButton: Button? = null
    @BindView
    internal var privacyButton: Button? = null
    @BindView
    internal var progressBar: ProgressBar? = null

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        // A fresh container is created on each view creation, so M0 cancels only this view's click
        // subscriptions.
        subscriptions = ed.b_2()

        val view = inflater.inflate(R.layout.tv_fragment_register, container, false)

        ButterKnife.bind(this, view)

        return view
    }

    override fun M0() {
        // Subscriptions are cancelled before the view fields are nulled, so no click action runs
        // after its button reference is gone.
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
        super.M0()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (okButton != null) {
            // Each click stream is added to subscriptions so M0 can cancel it. A button absent
            // from the layout just gets no subscription.
            subscriptions?.a(
                    oc.c_2.b(lb.d_2(okButton!!))
                            .q(1000, TimeUnit.MILLISECONDS)
                            .n(OkClickAction(okButton!!, this@RegisterFragment))
            )
        }
        if (termsButton != null) {
            subscriptions?.a(
                    oc.c_2.b(lb.d_2(termsButton!!))
                            .q(1000, TimeUnit.MILLISECONDS)
                            .n(TermsClickAction(termsButton!!, this@RegisterFragment))
            )
        }
        if (privacyButton != null) {
            subscriptions?.a(
                    oc.c_2.b(lb.d_2(privacyButton!!))
                            .q(1000, TimeUnit.MILLISECONDS)
                            .n(PrivacyClickAction(privacyButton!!, this@RegisterFragment))
            )
        }
        if (editTextFirstName != null) {
            editTextFirstName!!.requestFocus()
        }
    }

    companion object {

        /**
         * Posts to the UI thread, so callers on any thread may use it. It does nothing once the
         * fragment has no activity.
         */
        fun setProgressVisibility(fragment: RegisterFragment, visibility: Int) {
            if (fragment.activity != null) {
                fragment.activity!!.runOnUiThread(ProgressVisibilityTask(fragment, visibility))
            }
        }

        fun showError(fragment: RegisterFragment, message: String?) {
            // The toast is shown only while fragment.B0() is true. It is posted to the main looper
            // so background callers are allowed.
            if (fragment.B0()) {
                Handler(Looper.getMainLooper()).post(ToastRunnable(fragment, message))
            }
        }

        fun goToInit(fragment: RegisterFragment) {
            val newIntent = Intent(fragment.context, InitActivity::class.java)
            // CLEAR_TASK together with NEW_TASK empties the task before InitActivity starts, so
            // back cannot return to registration.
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
