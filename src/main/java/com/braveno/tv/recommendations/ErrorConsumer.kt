/*
 * Error callback for the recommendations subscription; it drops every error it receives.
 */
package com.braveno.tv.recommendations

import rx.functions.Action1 as b_2

internal object ErrorConsumer : b_2<Throwable> {
    override fun call(t: Throwable?) {

    }
}
