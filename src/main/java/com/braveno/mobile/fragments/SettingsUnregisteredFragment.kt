/*
 * Shows the settings dialog for a signed-out user, with Subscribe and Login buttons. The buttons
 * hand off to MainActivity's showPlans and showLogin and pass this screen's name. When the view is
 * created, the action bar background is made transparent and the host's PlayerControls source is
 * reset. After layout, the button container gets a bottom padding supplied from outside. The click
 * subscriptions are collected in one CompositeSubscription, which onDestroy unsubscribes.
 */
package com.braveno.mobile.fragments

import com.jakewharton.rxbinding.view.RxView

import app.player.PlayerControls
import android.app.Dialog
import android.graphics.Color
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

class SettingsUnregisteredFragment : DialogFragment() {

    private val subscriptions = rx.subscriptions.CompositeSubscription()
    private val screenName = "Unregistered Settings Screen"

    @JvmField var buttonContainerBottomPadding: Int = 0

    @BindView(R.id.button_settings_unregistered_subscribe) lateinit var buttonSubscribe: Button
    @BindView(R.id.button_settings_unregistered_login) lateinit var buttonLogin: Button
    @BindView(R.id.settings_buttons_container) lateinit var linearLayoutButtonContainer: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME,R.style.AppTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_settings_unregistered,
                container,
                false)
        ButterKnife.bind(this, view)
        // An alpha of 0 makes the host's action bar background fully transparent. setupToolbar
        // sets it again.
        activity?.findViewById<View>(R.id.action_bar_background)?.alpha = 0.0f

        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return view
    }

    override fun onDestroy() {
        subscriptions.unsubscribe()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Everything runs inside one try. If setupToolbar throws because the host is not
        // PlayerControls, the click handlers and the padding are never set.
        try {
            setupToolbar()
            // Both handlers cast the activity to MainActivity, so the host must be a MainActivity.
            subscriptions.add(RxView.clicks(buttonSubscribe).subscribe {
                (activity as MainActivity).showPlans(null, screenName, true)
            })

            // The button's current label is passed to showLogin along with the screen name.
            subscriptions.add(RxView.clicks(buttonLogin).subscribe {
                (activity as MainActivity).showLogin(screenName, buttonLogin.text.toString())
            })

            // Posted so it runs after layout. setPadding replaces all four paddings, so left, top
            // and right become 0, and bottom is buttonContainerBottomPadding, the menu height MainActivity sets.
            linearLayoutButtonContainer.post {
                linearLayoutButtonContainer.setPadding(0, 0, 0, buttonContainerBottomPadding)
            }
        } catch (exception: Exception) {
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        return dialog
    }

    // Private Api

    private fun setupToolbar() {
        activity?.findViewById<View>(R.id.action_bar_background)?.alpha = 0.0f
        // The host context must implement PlayerControls. Its source is reset on each view
        // creation.
        if (context !is PlayerControls) {
            // The exception message is the context's toString followed directly by the text.
            throw ClassCastException(context.toString() + "must implement PlayerControls.");
        } else {
            (context as PlayerControls).getSource().reset()
        }
    }

    /**
     * Adds nothing beyond the default detach handling.
     */
    override fun onDetach() {
        super.onDetach()
    }
}
