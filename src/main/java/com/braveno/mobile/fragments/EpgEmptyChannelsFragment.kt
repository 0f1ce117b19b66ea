package com.braveno.mobile.fragments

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

import actionbar.ToolbarListener
import androidx.fragment.app.DialogFragment
import butterknife.BindView
import butterknife.ButterKnife

/**
 * Full-screen dialog whose single button leaves through the host's back handling.
 */
class EpgEmptyChannelsFragment : DialogFragment() {
    private val compositeDisposable = ed.b_2()
    private var bottomPadding: Int = 0
    @BindView
    lateinit var buttonGoHome: Button
    @BindView
    lateinit var linearLayoutButtonContainer: LinearLayout

    override fun J0(bundle: Bundle?) {
        super.J0(bundle)
        setStyle(STYLE_NO_FRAME, com.braveno.R.style.AppTheme)
    }

    override fun K0(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        val inflate =
            layoutInflater.inflate(com.braveno.R.layout.fragment_epg_empty_channels, viewGroup, false)
        ButterKnife.a(this, inflate)

        // Hides the host's action bar background. setupToolbarListener does the same again.
        var actionBarBackground = k0()?.findViewById<View>(com.braveno.R.id.action_bar_background)
        actionBarBackground?.alpha = 0f

        val window = f0?.window
        if (window != null) {
            // A transparent window background, applied only when a window exists.
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        }
        return inflate
    }

    override fun L0() {
        compositeDisposable.unsubscribe()
        F = true
    }

    override fun V0(view: View, bundle: Bundle?) {
        // Any exception here is swallowed. If setupToolbarListener throws, the button subscription
        // and the padding are both skipped.
        try {
            setupToolbarListener()

            compositeDisposable.a(lb.a_2.a(buttonGoHome).n(object : sc.b_2<Void?> {
                override fun call_2(event: Void?) {
                    k0()?.onBackPressed()
                }
            }))

            // Posting delays the padding change until the container is attached and laid out.
            linearLayoutButtonContainer.post(Runnable{
                linearLayoutButtonContainer.setPadding(0, 0, 0, bottomPadding)
            })
        } catch (e: Exception) {
        }
    }

    override fun o1(bundle: Bundle?): Dialog {
        val dialog = super.o1(bundle)
        dialog.window?.requestFeature(1)
        // Clearing FLAG_NOT_FOCUSABLE lets the dialog window take focus.
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        return dialog
    }

    fun setupToolbarListener() {
        var actionBarBackground = k0()?.findViewById<View>(com.braveno.R.id.action_bar_background)
        actionBarBackground?.alpha = 0f
        // The context must implement ToolbarListener; otherwise a ClassCastException is thrown.
        if (n0() is ToolbarListener) {
            (n0() as ToolbarListener).getSource().refresh()
        }
        else {
            throw ClassCastException("${n0()}must implement ToolbarListener.")
        }
    }

    override fun M0() {
        super.M0()
    }
}
