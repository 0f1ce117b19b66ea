package app.callbacks3

import com.braveno.mobile.fragments.ProfilePersonalizationFragment

class PersonalizationRefreshAction(val personalizationFragment: ProfilePersonalizationFragment) : sc.b_2<Void> {
    override fun call_2(t: Void?) {
        // The refresh label is passed to loadNextPage. This throws if textViewRefresh is null.
        personalizationFragment.loadNextPage(personalizationFragment.textViewRefresh!!.text.toString())
    }
}
