/*
 * Sets up an intro dialog almost entirely from its arguments bundle. The texts, the optional extra
 * button labels, and the listeners for the first and extra buttons all come in as parcelables from
 * the caller. Only the second button is fixed here: it logs a decline event under the screen name
 * and pops the back stack.
 */
package app.tv.screens

import android.os.Bundle
import android.os.Parcel
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.SDKFeature
import com.braveno.tv.fragments.DialogFragment

class IntroDialogFragment : DialogFragment() {
    private val screenName = "Intro Screen"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mainText = arguments?.getString("main_text") ?: ""
        contentText = arguments?.getString("content_text") ?: ""
        detailText = arguments?.getString("detail_text") ?: ""

        // Unlike the other texts, a missing first button label stays null instead of becoming an
        // empty string.
        firstButtonText = arguments?.getString("first_button")
        secondButtonText = arguments?.getString("second_button") ?: ""

        itemTexts = arguments?.getStringArrayList("additional_buttons")

        firstAction = arguments?.getParcelable("first_button_click_listener")
        secondAction = object : DialogCallback {
            override fun onAction() {
                BlimAnalytics.fireTVEvent(SDKFeature.CustomEvent, mapOf("eventName" to "declinePreviousTokenFound"), screenName)
                fragmentManager?.popBackStack()
            }

            override fun describeContents() = 1

            override fun writeToParcel(parcel: Parcel?, flags: Int) {
            }
        }
        itemActions = arguments?.getParcelableArrayList("additional_button_click_listeners")
    }

    override fun onDialogDestroy() {

    }

}
