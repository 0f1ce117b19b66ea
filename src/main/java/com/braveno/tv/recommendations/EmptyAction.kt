/*
 * A completion callback that does nothing, passed to the recommendations subscription.
 */
package com.braveno.tv.recommendations

import rx.functions.Action0 as a_2

object EmptyAction : a_2 {
    override fun call() {}
}
