/*
 * Handles any error by asking the owning ActivationFragment to request a new code, ignoring the
 * throwable.
 */
package com.braveno.tv.fragments

import rx.functions.Action1

class ActivationErrorAction<T>(private val owner: ActivationFragment) : Action1<Throwable> {
    override fun call(t: Throwable?) {
        val fragment = owner
        fragment.getNewCode()
    }
}
