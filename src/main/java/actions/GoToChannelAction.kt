package actions

import androidx.fragment.app.Fragment

/**
 * "Go to channel" on the program details: closes the details by popping the host activity's back
 * stack, which brings back the channel's listing and its player.
 */
class GoToChannelAction(val fragment: Fragment) : rx.functions.Action1<Void> {
    override fun call(t: Void?) {
        // Does nothing when the fragment is detached, because activity is then null.
        fragment.activity?.supportFragmentManager?.popBackStack()
    }
}
