/*
 * Handles a failed watchlist fetch. It hides the progress bar and fires a failure analytics event
 * first, then the error decides between ending the session and showing the empty-state layout.
 * sessionObjectNull records whether the logout path ran, so the empty layout is changed only when
 * the screen is staying.
 */
package app.callbacks3

import android.content.Intent
import android.view.View
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.SDKFeature
import com.braveno.blimcore.data.managers.UserManager
import com.braveno.blimcore.data.models.error.BlimThrowable
import com.braveno.mobile.activities.InitActivity
import com.braveno.mobile.fragments.SettingsWatchlistFragment
import rx.functions.Action1

/**
 * Handles the error result of the watchlist fetch; a 401 response logs the user out.
 */
class WatchlistFailureSubscriber(private val fragment: SettingsWatchlistFragment) : Action1<Throwable> {

    override fun call(t: Throwable?) {
        fragment.setProgressBarVisibility(View.GONE)
        val analyticsData = mapOf(
            "eventName" to "getAllWatchlistItemsFail"
        )
        BlimAnalytics.fireEvent(SDKFeature.CustomEvent, analyticsData, fragment.analyticsScreenName)
        var sessionObjectNull = false
        try {
            if (t is BlimThrowable) {
                val error = t.error
                // Only a BlimThrowable whose response code is 401 ends the session. The stored user
                // is deleted and InitActivity starts as a fresh task.
                if (error != null && error.response != null && error.response!!.code == 401) {
                    sessionObjectNull = true
                    val userManager = UserManager()
                    userManager.deleteUser(fragment.context)
                    val intent = Intent(fragment.context, InitActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    // With no context attached, InitActivity is not started, and with no activity
                    // attached, nothing is finished.
                    val context = fragment.getContext()
                    context?.startActivity(intent)
                    val activity = fragment.getActivity()
                    activity?.finish()
                }
            }
        } catch (e: IllegalStateException) {
            // An IllegalStateException during logout is printed and swallowed. sessionObjectNull
            // may already be true at that point, in which case the empty layout is still skipped.
            e.printStackTrace()
        }

        // Any other outcome lands here, including a null Throwable, a non-BlimThrowable, or a code
        // other than 401. It hides the watchlist container and shows the empty-downloads layout.
        if (!sessionObjectNull) {
            fragment.frameLayoutWatchlistContainer!!.visibility = View.GONE
            fragment.linearLayoutEmptyDownloads!!.visibility = View.VISIBLE
        }
    }
}
