/*
 * No-argument completion callback for item-selection loading; it does nothing.
 */
package com.braveno.tv.fragments

object ItemSelectedDoneAction : () -> Unit {
    override fun invoke() { }
}
