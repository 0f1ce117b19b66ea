package app.callbacks3

import com.braveno.mobile.fragments.EpgProgramDetailsFragment

/**
 * Closes the program details screen by popping the host activity's back stack.
 */
class EpgDetailsPopAction(val epgProgramDetailsFragment: EpgProgramDetailsFragment) : sc.b_2<Void> {
    override fun call_2(t: Void?) {
        // Does nothing when the fragment is detached, because activity is then null.
        epgProgramDetailsFragment.activity?.supportFragmentManager?.popBackStack()
    }
}
