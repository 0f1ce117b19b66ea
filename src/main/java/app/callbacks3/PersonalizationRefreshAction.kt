/*
 * Rx click action for the refresh text that requests the next personalization page, passing that
 * view's current text.
 */
package app.callbacks3

import com.braveno.mobile.fragments.ProfilePersonalizationFragment

class PersonalizationRefreshAction(val personalizationFragment: ProfilePersonalizationFragment) : rx.functions.Action1<Void> {
    override fun call(t: Void?) {
        personalizationFragment.loadNextPage(personalizationFragment.textViewRefresh!!.text.toString())
    }
}
