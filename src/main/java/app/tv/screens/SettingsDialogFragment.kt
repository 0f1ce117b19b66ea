/*
 * Settings confirmation dialog with two actions. The first logs the user out and restarts the app
 * at InitActivity; the second logs a navigation-back event and pops the back stack. Texts travel
 * through the arguments bundle that newInstance fills and onCreate reads under the same keys, and
 * a missing value is shown as an empty string.
 */
package app.tv.screens

import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.CustomEventType
import com.braveno.blimcore.analytics.SDKFeature
import com.braveno.blimcore.data.managers.UserManager
import com.braveno.tv.activities.InitActivity
import com.braveno.tv.fragments.DialogFragment

/**
 * A [DialogFragment] to show after selecting this item in the Settings page.
 */
class SettingsDialogFragment : DialogFragment() {
    private val screenName = "Settings Screen"

    companion object {
        @JvmStatic
        fun newInstance(mainText: String?, contentText: String?, detailsText: String?,
                        firstButton: String?, secondButton: String?): SettingsDialogFragment {
            val instance = SettingsDialogFragment()
            val arguments = Bundle()

            // These keys must match the ones read in onCreate.
            arguments.putString("main_text", mainText)
            arguments.putString("content_text", contentText)
            arguments.putString("detail_text", null)
            arguments.putString("first_button", firstButton)
            arguments.putString("second_button", secondButton)

            instance.arguments = arguments

            return instance
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each text falls back to an empty string when there are no arguments or the key is
        // absent.
        mainText = arguments?.getString("main_text") ?: ""
        contentText = arguments?.getString("content_text") ?: ""
        detailText = arguments?.getString("detail_text") ?: ""

        firstButtonText = arguments?.getString("first_button") ?: ""
        secondButtonText = arguments?.getString("second_button") ?: ""

        firstAction = object : DialogCallback {
            override fun onAction() {
                // The user is read for the event before deleteUser runs below, so the logged value
                // comes from before the deletion.
                BlimAnalytics.fireTVEvent(SDKFeature.Logout,
                    mapOf("eventName" to "logout", "user" to UserManager().getUser(activity?.applicationContext)),
                    screenName)
                // If the fragment has already detached, the event is still sent, but no user is
                // deleted and nothing restarts.
                activity?.let { activity ->
                    UserManager().deleteUser(activity.applicationContext)
                    val intent = Intent(activity.applicationContext, InitActivity::class.java).apply {
                        // Clearing the task together with NEW_TASK leaves InitActivity as the only
                        // activity, and finish ends this one as well.
                        flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    }
                    activity.startActivity(intent)
                    activity.finish()
                }
            }

            override fun describeContents() = 1

            override fun writeToParcel(parcel: Parcel?, flags: Int) {
            }
        }
        secondAction = object : DialogCallback {
            override fun onAction() {
                BlimAnalytics.fireTVEvent(SDKFeature.CustomEvent,
                    mapOf("eventType" to CustomEventType.Navigation, "eventName" to "navBack"),
                    screenName)
                // Popping the back stack returns to the screen beneath the dialog; with no
                // fragment manager, nothing happens.
                fragmentManager?.popBackStack()
            }

            override fun describeContents() = 1

            override fun writeToParcel(parcel: Parcel?, flags: Int) {
            }
        }
    }

    override fun onDialogDestroy() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
