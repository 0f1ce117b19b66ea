/*
 * Handles a submit event on the password recovery screen. It records an analytics event, hides the
 * keyboard, stores the entered email on the fragment and starts the recovery request. The request
 * is tracked in the fragment's disposables, and its results go to the fragment's subscriber.
 */
package com.braveno.mobile.fragments

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.SDKFeature

import api.actions.RecoverPasswordAction
import rx.subscribeObserver

class PasswordRecoverClickListener<T>(
        val handler: PasswordRecoveryFragment.RecoverySubmitHandler,
        val email: CharSequence) : rx.functions.Action1<T> {
    override fun call(t: T?) {
        handler.fragment.run {
            // A visible progress bar marks a request already running, so repeated taps are ignored
            // until it is hidden again.
            if (progressBar.visibility != View.VISIBLE) {
                BlimAnalytics.fireEvent(
                    SDKFeature.CustomEvent,
                    mapOf(
                    "eventName" to "tryUserRecoverPassword",
                    "text" to buttonPasswordRecovery.text.toString()
                ), screenName)
                (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)?.apply {
                    hideSoftInputFromWindow(editTextEmail.windowToken, 0)
                }
                // The request reads the address from footerText, so it is set before subscribing.
                footerText = email.toString()
                progressBar.visibility = View.VISIBLE
                disposables.add(
                        rx.Observable.unsafeCreate(rx.internal.operators.OnSubscribeLift(RecoverPasswordAction<String>(footerText), rx.internal.operators.OperatorOnBackpressureBuffer.instance<String>()))
                        .subscribeObserver(subscriber))
            }
        }
    }
}
