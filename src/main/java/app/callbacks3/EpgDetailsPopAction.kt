/*
 * Rx click action that closes the program details screen by popping the back stack, and does
 * nothing when detached.
 */
package app.callbacks3

import com.braveno.mobile.fragments.EpgProgramDetailsFragment
import rx.functions.Action1

class EpgDetailsPopAction(val epgProgramDetailsFragment: EpgProgramDetailsFragment) : Action1<Void> {
    override fun call(t: Void?) {
        epgProgramDetailsFragment.activity?.supportFragmentManager?.popBackStack()
    }
}
