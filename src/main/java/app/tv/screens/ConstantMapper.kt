package app.tv.screens

import rx.functions.Func1

// Maps every emitted tick to the same fixed value
class ConstantMapper<T, R>(private val value: R) : Func1<Long, R> {
    /**
     * The tick is ignored, even when null, and the constructor value is always returned.
     */
    override fun call(t: Long?): R = value
}
