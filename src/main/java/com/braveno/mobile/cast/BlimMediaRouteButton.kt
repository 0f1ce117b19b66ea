/*
 * A MediaRouteButton that reflects the Cast connection state. On construction it gets the shared
 * CastContext, registers a CastButtonStateListener built from this button, and picks the on or off
 * indicator from the current cast state; without a CastContext the button hides itself. A tap
 * shows BlimCastDialogFragment instead of the stock dialog only when an activity has been set,
 * CastSessionManager has a current session and the state is CONNECTED. The listener registered in
 * init is removed on detach.
 */
package com.braveno.mobile.cast

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.mediarouter.app.MediaRouteButton
import app.cast.CastButtonStateListener
import app.cast.CastSessionManager
import com.braveno.R
import com.braveno.mobile.fragments.BlimCastDialogFragment
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener

class BlimMediaRouteButton @JvmOverloads constructor(context: Context, attrs: AttributeSet?) : MediaRouteButton(context, attrs, R.attr.mediaRouteButtonStyle) {

    @JvmField var handler: Handler? = null
    @JvmField var castContext: CastContext? = null
    private var sessionListener: CastStateListener? = null
    @JvmField var activity: FragmentActivity? = null
    var dialogShown = false
    var hasRemoteSession = false

    init {
        handler = Handler()

        // A RuntimeException from getSharedInstance is only logged, so castContext stays null and
        // the else branch below hides the button.
        try {
            this.castContext = CastContext.getSharedInstance(this.context)
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }

        sessionListener = CastButtonStateListener(this)

        if (castContext != null) {
            castContext!!.addCastStateListener(sessionListener!!)

            if (castContext!!.castState == CastState.CONNECTED) {
                setRemoteIndicatorDrawable(context.getDrawable(R.drawable.cc_chrome_on))
            } else {
                setRemoteIndicatorDrawable(context.getDrawable(R.drawable.cc_chrome_off))
            }

            // In the layout editor the off icon always wins, replacing the state-based choice made
            // just above.
            if (isInEditMode) {
                setRemoteIndicatorDrawable(this.context.getDrawable(R.drawable.cc_chrome_off))
            }
        } else {
            visibility = View.GONE
        }
    }

    /**
     * Each check must pass in order (activity set, current session present, context available and
     * CONNECTED) for the custom dialog to replace the stock one.
     */
    override fun showDialog(): Boolean {
        if (activity != null) {
            if (CastSessionManager.currentSession != null) {
                if (castContext != null && castContext!!.castState == CastState.CONNECTED) {
                    setRemoteIndicatorDrawable(context.getDrawable(R.drawable.cc_chrome_on))
                    BlimCastDialogFragment().show(activity!!.supportFragmentManager, "BlimCastDialogFragment")
                    // Returns false because the stock dialog was not shown; the fragment above
                    // stands in for it.
                    return false
                }
            }
        }
        // Any failed check falls through to here, so the icon is reset to off before the stock
        // route dialog opens.
        setRemoteIndicatorDrawable(context.getDrawable(R.drawable.cc_chrome_off))
        return super.showDialog()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Undoes the registration made in init; the null checks cover the case where no
        // CastContext could be obtained.
        if (sessionListener != null && castContext != null)
            castContext!!.removeCastStateListener(sessionListener!!)
    }

    // Public Methods
    fun setActivity(activity: FragmentActivity?) {
        this.activity = activity
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
    }
}
