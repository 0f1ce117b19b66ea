package com.braveno.tv.fragments

/**
 * On failure the results row is removed and cleared, so a later search starts fresh. It navigates
 * back only while the fragment is added.
 */
class InitiateSearchErrorAction(private val fragment: PersonSearchFragment) : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        if (fragment.loadingRow != null) {
            fragment.resultsAdapter?.remove(fragment.loadingRow)
            fragment.resultsAdapter?.let { resultsAdapter ->
                resultsAdapter.notifyArrayItemRangeChanged(
                    1,
                    fragment.loadingRow!!.adapter.size()
                )
            }
            fragment.loadingRow = null
        }
        if (fragment.isAdded) {
            fragment.activity?.onBackPressed()
        }
    }
}
