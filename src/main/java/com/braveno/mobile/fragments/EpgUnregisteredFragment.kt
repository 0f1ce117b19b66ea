/*
 * Shows a dialog with two actions for a user who is not registered. Subscribe asks MainActivity to
 * show plans, and login asks it to show the login screen; both pass screenName along.
 * onViewCreated resets the host toolbar before wiring the buttons, so the host must be a
 * PlayerControls. Both click subscriptions go into one CompositeSubscription, which is
 * unsubscribed in onDestroy.
 */
package com.braveno.mobile.fragments

import com.jakewharton.rxbinding.view.RxView

import app.player.PlayerControls
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import butterknife.BindView
import butterknife.ButterKnife
import com.braveno.R
import com.braveno.mobile.activities.MainActivity

class EpgUnregisteredFragment : DialogFragment() {

    @BindView(R.id.button_epg_unregistered_unregistered_login)
    lateinit var buttonLogin: Button
    @BindView(R.id.button_epg_unregistered_unregistered_subscribe)
    lateinit var buttonSubscribe: Button
    @BindView(R.id.epg_unregistered_buttons_container)
    lateinit var linearLayoutButtonContainer: LinearLayout
    /**
     * Used as the button container's bottom padding. It is read only when the runnable posted in
     * onViewCreated runs, so later changes are not applied.
     */
    var bottomPadding: Int = 0
    val screenName = "Unregistered Settings Screen"
    val subscriptions = rx.subscriptions.CompositeSubscription()

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setStyle(2, R.style.AppTheme)
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        val inflate: View = layoutInflater.inflate(R.layout.fragment_epg_unregistered, viewGroup, false)
        ButterKnife.bind(this, inflate)
        activity?.findViewById<View>(R.id.action_bar_background)?.alpha = 0.toFloat()
        // A ColorDrawable of color 0 is fully transparent in ARGB, so only the inflated layout
        // shows.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        return inflate
    }

    /**
     * Throws ClassCastException when context is not a PlayerControls. That includes a detached
     * fragment, whose context is null.
     */
    fun resetToolbar() {
        activity?.findViewById<View>(R.id.action_bar_background)?.alpha = 0.toFloat()
        if (context is PlayerControls) {
            (context as PlayerControls).getSource().reset()
            return
        }
        throw ClassCastException("${context}must implement PlayerControls.")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun onViewCreated(view: View, bundle: Bundle?) {

        try {
            // If the host is not a PlayerControls, resetToolbar throws, and the catch below also
            // skips registering both click handlers.
            resetToolbar()
            // The handler casts the activity to MainActivity and asks it to show plans for this
            // screen's name.
            subscriptions.add(RxView.clicks(buttonSubscribe).subscribe(object : rx.functions.Action1<Void> {
                override fun call(o: Void?) {
                    (activity as MainActivity).showPlans(null, this@EpgUnregisteredFragment.screenName, true)
                }
            }))

            // Login passes the button's current label along with the screen name.
            subscriptions.add(RxView.clicks(buttonLogin).subscribe(object : rx.functions.Action1<Void> {

                override fun call(o: Void?) {
                    (activity as MainActivity).showLogin(this@EpgUnregisteredFragment.screenName, buttonLogin.text.toString())
                }
            }))
            // Posted to the container's queue, so bottomPadding is read when the runnable runs,
            // not at this point.
            linearLayoutButtonContainer.post { linearLayoutButtonContainer.setPadding(0, 0, 0, bottomPadding) }
        } catch (e: Exception) {

        }
    }

    override fun onCreateDialog(bundle: Bundle?): Dialog {
        val onCreateDialog = super.onCreateDialog(bundle)
        // requestFeature must be called before the dialog's content is set, which is why it runs
        // here on the newly created dialog.
        onCreateDialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        onCreateDialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        return onCreateDialog
    }

    override fun onDestroy() {
        // Stops both click handlers. In RxJava 1, a CompositeSubscription that has been
        // unsubscribed also unsubscribes anything added to it later.
        subscriptions.unsubscribe()
        super.onDestroy()
    }
}
