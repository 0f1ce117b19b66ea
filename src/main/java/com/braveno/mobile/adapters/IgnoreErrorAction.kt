/*
 * Action1 that discards every Throwable it receives, neither logging nor rethrowing it.
 */
package com.braveno.mobile.adapters

import rx.functions.Action1

internal object IgnoreErrorAction : Action1<Throwable> {

    override fun call(throwable: Throwable) {}

}
