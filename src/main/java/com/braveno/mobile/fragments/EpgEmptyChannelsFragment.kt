/*
 * Shows a frameless, transparent full-screen dialog when the channel guide has no channels, with a
 * single button that leaves through the host activity's back handling. On view creation it hides
 * the action bar background, refreshes the PlayerControls source of its context and pads the
 * button container by bottomPadding after layout. The click subscription lives in a container that
 * is released only in onDestroy.
 */
package com.braveno.mobile.fragments

import com.jakewharton.rxbinding.view.RxView

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout

import app.player.PlayerControls
import androidx.fragment.app.DialogFragment
import butterknife.BindView
import butterknife.ButterKnife
import com.braveno.R

class EpgEmptyChannelsFragment : DialogFragment() {
    private val compositeDisposable = rx.subscriptions.CompositeSubscription()
    /**
     * Read when the posted padding runnable runs, so it must be set before that runnable executes.
     */
    var bottomPadding: Int = 0
    @BindView(R.id.button_epg_empty_channels_go_home)
    lateinit var buttonGoHome: Button
    @BindView(R.id.epg_empty_channels_buttons_container)
    lateinit var linearLayoutButtonContainer: LinearLayout

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setStyle(STYLE_NO_FRAME, com.braveno.R.style.AppTheme)
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        val inflate =
            layoutInflater.inflate(com.braveno.R.layout.fragment_epg_empty_channels, viewGroup, false)
        ButterKnife.bind(this, inflate)

        var actionBarBackground = activity?.findViewById<View>(com.braveno.R.id.action_bar_background)
        actionBarBackground?.alpha = 0f

        // A transparent window background lets only the inflated layout show.
        val window = dialog?.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        }
        return inflate
    }

    override fun onDestroy() {
        compositeDisposable.unsubscribe()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        // Any exception here, including the ClassCastException from setupToolbarListener, is
        // caught and dropped, and the steps after it are skipped.
        try {
            setupToolbarListener()

            compositeDisposable.add(RxView.clicks(buttonGoHome).subscribe(object : rx.functions.Action1<Void?> {
                override fun call(event: Void?) {
                    activity?.onBackPressed()
                }
            }))

            // Posted so the padding is applied once the container is attached and laid out.
            linearLayoutButtonContainer.post(Runnable{
                linearLayoutButtonContainer.setPadding(0, 0, 0, bottomPadding)
            })
        } catch (e: Exception) {
        }
    }

    override fun onCreateDialog(bundle: Bundle?): Dialog {
        val dialog = super.onCreateDialog(bundle)
        dialog.window?.requestFeature(1)
        // Clearing FLAG_NOT_FOCUSABLE lets the dialog window take input focus.
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        return dialog
    }

    fun setupToolbarListener() {
        var actionBarBackground = activity?.findViewById<View>(com.braveno.R.id.action_bar_background)
        actionBarBackground?.alpha = 0f
        // The context must implement PlayerControls; otherwise a ClassCastException is thrown.
        if (context is PlayerControls) {
            (context as PlayerControls).getSource().refresh()
        }
        else {
            throw ClassCastException("${context}must implement PlayerControls.")
        }
    }

    override fun onDestroyView() {
        // Only delegates; the click subscription is released in onDestroy, not here.
        super.onDestroyView()
    }
}
