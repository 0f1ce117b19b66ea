package com.braveno.tv.fragments

import api.actions.WidgetObservable
import rx.functions.Func1

/**
 * Lets any Long-emitting stream be mapped onto one fixed WidgetObservable.
 */
class ConstantResultFunc<T, R>(private val widgetObservable: WidgetObservable) : Func1<Long, WidgetObservable> {
    // Ignores the emitted value and always returns the same observable
    override fun call(t: Long?): WidgetObservable {
        return widgetObservable
    }
}
