/*
 * No-op function object for places that need a callback taking no arguments.
 */
package com.braveno.tv.fragments

internal object ResumeRowEmptyAction : () -> Unit {
    override fun invoke() {}
}
