/*
 * Pops the host activity's fragment back stack on every emission, ignoring the value, and does
 * nothing without an activity.
 */
package app.callbacks3

import com.braveno.mobile.fragments.EpgProgramDetailsFragment
import rx.functions.Action1

class BackStackPopAction<T>(private val fragment: EpgProgramDetailsFragment) : Action1<T> {

    override fun call(aVoid: T) {
        fragment.activity?.supportFragmentManager?.popBackStack()
    }

}
