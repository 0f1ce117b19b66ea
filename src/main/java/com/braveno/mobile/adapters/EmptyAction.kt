/*
 * Action0 whose call does nothing, for places that require a callback.
 */
package com.braveno.mobile.adapters

import rx.functions.Action0

internal object EmptyAction : Action0 {

    override fun call() {
        // do nothing
    }

}
