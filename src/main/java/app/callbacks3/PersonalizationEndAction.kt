/*
 * Rx click action for the end button that requests the next personalization page, passing the
 * button's current label.
 */
package app.callbacks3

import com.braveno.mobile.fragments.ProfilePersonalizationFragment

class PersonalizationEndAction(val personalizationFragment: ProfilePersonalizationFragment) : rx.functions.Action1<Void> {
    override fun call(t: Void?) {
        personalizationFragment.loadNextPage(personalizationFragment.buttonEnd!!.text.toString())
    }
}
