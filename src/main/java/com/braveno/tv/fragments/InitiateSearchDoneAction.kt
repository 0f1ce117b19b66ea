/*
 * Completion callback for the initial search; it takes no arguments and does nothing.
 */
package com.braveno.tv.fragments

object InitiateSearchDoneAction : () -> Unit {
    override fun invoke() { }
}
