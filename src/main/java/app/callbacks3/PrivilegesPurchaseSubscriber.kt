/*
 * Handles the subscribe button. While the fragment is added and has a context, it opens the URI
 * from R.string.vix_url as a new, cleared task through the application context, then finishes the
 * current activity. An exception while reading the context hides the progress bar and shows the
 * retrieve-privileges error. Any exception during the launch itself is swallowed without feedback.
 */
package app.callbacks3

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import com.braveno.R
import com.braveno.mobile.fragments.PrivilegesFeaturesFragment
import rx.functions.Action1

/**
 * Handles the click event of the subscribe button by opening the ViX page.
 */
class PrivilegesPurchaseSubscriber(private val fragment: PrivilegesFeaturesFragment) : Action1<Void> {

    override fun call(unused: Void?) {
        // A click on a fragment that isn't added to an activity is ignored.
        if (fragment.isAdded) {
            try {
                if (fragment.getContext() == null) {
                    return
                }
            } catch (e: Exception) {
                Log.e(fragment.logTag, "Error launching purchase flow. Another async operation in progress.")
                fragment.setProgressVisibilityOnUi(fragment, View.GONE)
                fragment.showRetrievePrivilegesError()
                return
            }
            try {
                if (fragment.getContext() != null) {
                    if (fragment.getContext()!!.getApplicationContext() != null) {
                        val subscribeIntent = Intent(Intent.ACTION_VIEW, Uri.parse(fragment.getString(R.string.vix_url)))
                        subscribeIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        val activity = fragment.getActivity()
                        // The launch and the finish happen only when some installed app can
                        // resolve the view intent, so the current activity stays open when nothing
                        // can handle the URI.
                        if (activity != null && subscribeIntent.resolveActivity(activity.packageManager) != null) {
                            fragment.getContext()!!.getApplicationContext()!!.startActivity(subscribeIntent)
                            activity.finish()
                        }
                    }
                }
            } catch (ignored: Exception) {
            }
        }
    }
}
