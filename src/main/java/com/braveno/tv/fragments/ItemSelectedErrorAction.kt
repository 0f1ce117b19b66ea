/*
 * When an item-selection load fails, the only effect is clearing the fragment's isLoading flag.
 */
package com.braveno.tv.fragments

class ItemSelectedErrorAction(private val fragment: PersonSearchFragment) : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        // unset is loading
        fragment.isLoading = false
    }
}
