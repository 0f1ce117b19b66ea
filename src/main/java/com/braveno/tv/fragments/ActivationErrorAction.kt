package com.braveno.tv.fragments

/**
 * Every error, null included, is answered by asking the enclosing fragment for a new code.
 */
class ActivationErrorAction<T>(private val owner: `ActivationFragment$getNewCode$3$5$c`) : sc.b_2<Throwable> {
    override fun call(t: Throwable?) {
        val fragment = owner.`this$2`.`this$0`.`this$0`
        fragment.getNewCode()
    }
}
